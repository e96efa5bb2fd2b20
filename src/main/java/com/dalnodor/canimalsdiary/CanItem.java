/*
 * Holds an IAP_ID string (null by default) and a Cans count (zero by default).
 */
package com.dalnodor.canimalsdiary;

public class CanItem
{
  public String IAP_ID = null;
  public int Cans = 0;
}
