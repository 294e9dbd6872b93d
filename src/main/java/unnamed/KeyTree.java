/*
 * Trie of code points from glyphs: each node maps a code point to a child, and the node reached at
 * the last inserted index holds the glyph.
 */
package unnamed;

import android.util.SparseArray;

public final class KeyTree {
   public EmojiGlyph value;
   public final SparseArray<KeyTree> children;

   public KeyTree(int capacity) {
      this.children = new SparseArray<KeyTree>(capacity);
   }

   public final void insert(EmojiGlyph glyph, int start, int end) {
      int key = glyph.codePointAt(start);
      KeyTree existing = children.get(key);
      KeyTree child = existing;
      if (existing == null) {
         child = new KeyTree(1);
         children.put(glyph.codePointAt(start), child);
      }

      // end is inclusive: inserting indices 0..1 creates two levels, and the second child stores
      // the glyph.
      if (end > start) {
         child.insert(glyph, start + 1, end);
      } else {
         child.value = glyph;
      }
   }
}
