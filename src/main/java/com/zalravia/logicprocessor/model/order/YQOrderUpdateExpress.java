package com.zalravia.logicprocessor.model.order;

/**
 * Reply of order/update_order_express.
 */
public class YQOrderUpdateExpress {
}
