package com.pellatec.coordconvert.lib;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Stand-in for the native heap of the coordconvert library (part of the Java replacement of the
 * native coordconvertlib). A native object is a Java object here and its address is a handle.
 * A root is an object a proxy created (new_...) or received as a copy; a reference is an object
 * inside another one (a member struct, a converter's live parameters). Freeing a root drops it
 * and the references into it; freeing a reference does nothing, since its owner holds it.
 */
public final class Heap {
    private static final Map<Long, Object> objects = new HashMap<>();
    private static final Map<Object, Long> handles = new IdentityHashMap<>();
    private static final Map<Long, Boolean> roots = new HashMap<>();
    private static long next = 0x1000;

    private Heap() {
    }

    public static synchronized long root(Object o) {
        long p = register(o);
        roots.put(p, Boolean.TRUE);
        return p;
    }

    /** The handle of an object that lives inside another one; the same object keeps one handle. */
    public static synchronized long ref(Object o) {
        if (o == null) return 0;
        Long p = handles.get(o);
        return p != null ? p : register(o);
    }

    private static long register(Object o) {
        long p = next;
        next += 16;
        objects.put(p, o);
        handles.put(o, p);
        return p;
    }

    public static synchronized Object get(long p) {
        Object o = objects.get(p);
        if (o == null && p != 0) throw new IllegalStateException("no native object at " + p);
        return o;
    }

    public static synchronized void free(long p) {
        if (roots.remove(p) == null) return;
        Object o = objects.remove(p);
        handles.remove(o);
        if (o instanceof Structs.Members) {
            for (Object m : ((Structs.Members) o).members()) {
                Long h = handles.remove(m);
                if (h != null) objects.remove(h);
            }
        }
    }
}
