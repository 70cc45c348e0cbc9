/*
 * Holds a key word id paired with an explain order, both 0 until set through the constructor or
 * the setters.
 */
package com.drabetia.dictionary.spanish;

public class ExplainOrderList {
  private int keyWordId = 0;
  private int explainOrder = 0;

  public ExplainOrderList(int k, int e) {
    setKeyWordId(k);
    setExplainOrder(e);
  }

  public int getKeyWordId() {
    return keyWordId;
  }

  public void setKeyWordId(int k) {
    this.keyWordId = k;
  }

  public int getExplainOrder() {
    return explainOrder;
  }

  public void setExplainOrder(int e) {
    this.explainOrder = e;
  }
}
