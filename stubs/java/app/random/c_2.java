/* Stand-in for a shrunk Kotlin runtime name (kotlin.random.Random, l = Random.Default), the same
 * class as u7.c_2; hands on to kotlin-stdlib. */
package app.random;

public abstract class c_2 extends u7.c_2 {
    public static final u7.c_2.a_2 l = u7.c_2.l;
}
