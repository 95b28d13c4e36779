/*
 * Mutable holder for two int values, each read and replaced through its own getter and setter.
 */
package com.zalravia.base.bean;

public class IntPair {
  private int first;
  private int second;

  public IntPair (int first, int second) {
    this.first = first;
    this.second = second;
  }


  public int getSecond () {
    return second;
  }

  public int getFirst () {
    return first;
  }

  public void setSecond (int second) {
    this.second = second;
  }

  public void setFirst (int first) {
    this.first = first;
  }
}
