/*
 * Carries the store's goods list. Each Goods item has an id, an amount and a price, mapped from
 * JSON keys with the same names.
 */
package com.zalravia.logicprocessor.model.crystal;

import java.util.List;

/**
 * Reply of store/lists: the diamond packages on sale.
 */
public class YQStoreListsModel {
    /**
     * Stays null if the reply has no goods key, because nothing initialises it.
     */
    private List<Goods> goods;

    public List<Goods> getGoods() {
        return goods;
    }

    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }

    /**
     * All three fields are ints and default to 0 when their keys are missing.
     */
    public static class Goods {
        private int id;
        private int amount;
        private int price;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }
}
