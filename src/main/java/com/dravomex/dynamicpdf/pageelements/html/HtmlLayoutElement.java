package com.dravomex.dynamicpdf.pageelements.html;

/*
 * HtmlDocument under the name most elements extend and most layout code types: the element that
 * holds line boxes. Everything is in HtmlDocument, so both names stand for one element.
 */
abstract class HtmlLayoutElement extends HtmlDocument {
}
