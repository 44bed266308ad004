/*
 * Serializable holder of a type tag, a list of content strings and an integer index.
 */
package com.taobao.search.searchdoor.suggest.data;

import java.io.Serializable;
import java.util.List;

public class SearchMagicData implements Serializable {

  private static final long serialVersionUID = 0L;

  public String type;

  public List<String> content;

  public int index;
}
