/*
 * Keeps a StructureTree owner and an initially empty ArrayList of items; setItems replaces the
 * list reference itself.
 */
package com.dravomex.dynamicpdf;

import java.util.ArrayList;

public class ResourceList {

  private ArrayList items;
  final StructureTree owner;

  public ResourceList(StructureTree owner) {
    this.owner = owner;
    this.items = new ArrayList();
  }

  public ArrayList getItems() {
    return items;
  }

  public void setItems(ArrayList items) {
    this.items = items;
  }
}
