package com.calrelia.compareprices.data.model;

/**
 * One entry of assets/currency.json: a country, its currency and the rate from US dollars.
 */
public class MyCurrency {

  private String code;
  private String code_country;
  /**
   * Multiplies a US dollar amount; for example, a rate of 0.9 turns 10 dollars into 9.
   */
  private double rate;

  public String getCode() {
    return code;
  }

  public String getCode_country() {
    return code_country;
  }

  public double getRate() {
    return rate;
  }
}
