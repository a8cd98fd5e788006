/*
 * Walks the declaration blocks of a StyleParser and points each target at a CharBuffer over that
 * block's chars. The loop stops when no declarations remain or findOpenBrace returns -1. With the
 * global mode nonzero, each later block replaces the cursors set for the earlier one.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public abstract class TextRunDispatcher {
    public static void register(final StyleParser source, final ParsedElement[] targets) {
        int start = 0;
        int end = 0;
        int mode = 0;
        mode = StyleBase.getGlobalMode();
        while (source.hasMoreDeclarations() && start != -1) {
            start = source.findOpenBrace();
            end = source.findBlockEnd();
            if (start != -1 && end > 0) {
                // Example: a brace at 10 and a block end at 25 give a 15-char window starting at
                // 10.
                int length = end - start;
                ParsedElement[] list;
                for (int index = 0, count = (list = targets).length; index < count; index++) {
                    ParsedElement target = list[index];
                    target.setCursor(new CharBuffer(source.getChars(), start, length));
                    if (mode == 0) {
                        break;
                    }
                }
                if (mode == 0) {
                    break;
                }
            }
        }
    }
}
