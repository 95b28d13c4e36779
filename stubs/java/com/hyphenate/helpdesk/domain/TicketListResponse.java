package com.hyphenate.helpdesk.domain;

import java.util.List;

/**
 * Stand-in for the Easemob helpdesk SDK's TicketListResponse (vendor SDK, not on Maven Central):
 * one page of tickets.
 */
public class TicketListResponse {

    private List<TicketEntity> entities;
    private int size;
    private int number;
    private int totalElements;

    public List<TicketEntity> getEntities() {
        return entities;
    }

    public int getSize() {
        return size;
    }

    public int getNumber() {
        return number;
    }

    public int getTotalElements() {
        return totalElements;
    }
}
