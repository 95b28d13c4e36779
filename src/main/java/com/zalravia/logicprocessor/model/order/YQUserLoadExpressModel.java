package com.zalravia.logicprocessor.model.order;

/**
 * Reply of user/load_express.
 */
public class YQUserLoadExpressModel {
}
