package com.allerex.quicktouch.inland.cache;

/**
 * Declares no members of its own, so all of its behaviour is inherited.
 */
public final class ShellBase extends com.b.a.a.h
{
    
}
