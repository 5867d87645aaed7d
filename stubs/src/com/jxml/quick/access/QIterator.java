package com.jxml.quick.access;

/**
 * Stand-in for the QIterator of the com.jxml.quick XML-to-Java binding library: walks the
 * objects a binding writes out under a parent. clear starts again; getCurrent is null once
 * isComplete.
 */
public interface QIterator
{
    void clear();

    Object getCurrent();

    void getNext();

    boolean isComplete();
}
