/*
 * Tracks which items of a fixed list have been marked. mark finds an item through the subclass's
 * compare and flags the first unmarked match, and isAllMark checks whether any item is left. An
 * empty list counts as all marked.
 */
package cor.com.module.AsyncUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a mark for each item of a list; isAllMark() tells when every item has been marked.
 */
public abstract class Marker<T> {

    public static class Mark<T> {
        private final T t;
        private boolean mark;

        Mark(T t) {
            this.t = t;
        }

        public T getT() {
            return t;
        }

        public boolean isMark() {
            return mark;
        }
    }

    private final List<Mark<T>> marks = new ArrayList<>();

    public Marker(List<T> items) {
        for (T t : items) {
            marks.add(new Mark<>(t));
        }
    }

    public abstract boolean compare(T t1, T t2);

    public synchronized void mark(T t) {
        for (Mark<T> m : marks) {
            // Skipping marked entries makes a duplicate need one mark each: for [a, a], isAllMark
            // is true only after two mark(a) calls.
            if (!m.mark && compare(m.t, t)) {
                m.mark = true;
                return;
            }
        }
    }

    public synchronized boolean isAllMark() {
        for (Mark<T> m : marks) {
            if (!m.mark) {
                return false;
            }
        }
        return true;
    }

    public List<Mark<T>> getMarks() {
        return marks;
    }
}
