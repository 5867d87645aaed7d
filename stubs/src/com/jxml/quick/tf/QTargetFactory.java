package com.jxml.quick.tf;

/**
 * Stand-in for the QTargetFactory of the com.jxml.quick XML-to-Java binding library, which
 * makes the objects a binding fills; the installer's hooks only pass it on.
 */
public interface QTargetFactory
{
}
