package com.dravomex.dynamicpdf.pageelements.html;

/*
 * The th tag: read like a td cell (HtmlTableColumnElement), of its own kind.
 */
class TableCellElement extends HtmlTableColumnElement {

  TableCellElement(HtmlReader reader, HtmlOptions options) {
    super(reader, options);
  }

  @Override
  public int getKind() {
    return 3034;
  }
}
