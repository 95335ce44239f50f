package com.apple.mrj.internal.awt;

/**
 * Thrown when a JManager 1 host can't set up a frame for Java's use. The handlers
 * that the host calls drop their work quietly when it is thrown.
 */
class JManager1Exception extends RuntimeException
{
}
