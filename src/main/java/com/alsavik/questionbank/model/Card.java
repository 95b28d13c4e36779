/*
 * Serializable record holding an id, subject, price, importance, start and end times, a paid value
 * and an order string. It is filled either from a JSONObject or through its setters.
 */
package com.alsavik.questionbank.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Card implements Serializable {

  /**
   * A fixed serialVersionUID keeps previously serialized Cards readable as long as the fields stay
   * compatible.
   */
  private static final long serialVersionUID = -5425187107080437584L;

  private int id;
  private String subject;
  private int price;
  private int importance;
  private long startTime;
  private long endTime;
  private int paid;
  private String order;

  public Card(){
    
  }
  
  /**
   * opt lookups make a missing or non-numeric key give 0 for numbers instead of throwing. The
   * times are read as long values. order is not read here and stays null until setOrder is called.
   */
  public Card(JSONObject json){
    id = json.optInt("id");
    subject = json.optString("subject");
    price = json.optInt("price");
    importance = json.optInt("importance");
    startTime = json.optLong("start_time");
    endTime = json.optLong("end_time");
    paid = json.optInt("paid");
  }
  
  public long getEndTime() {
    return endTime;
  }

  public int getId() {
    return id;
  }

  public int getImportance() {
    return importance;
  }
  

  public String getOrder() {
    return order;
  }

  public int getPaid() {
    return paid;
  }

  public int getPrice() {
    return price;
  }

  public long getStartTime() {
    return startTime;
  }

  public String getSubject() {
    return subject;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setImportance(int importance) {
    this.importance = importance;
  }
  
  public void setOrder(String order) {
    this.order = order;
  }

  public void setPaid(int paid) {
    this.paid = paid;
  }

  public void setPrice(int price) {
    this.price = price;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }


}
