/*
 * Holds a text, a score starting far below zero, and a list of items.
 */
package cn.gardario.proguard;

import java.util.ArrayList;

public class ScoredItem
{
  public String text = "";

  public double score = -99999.9999D;
  public ArrayList items = new ArrayList();
}
