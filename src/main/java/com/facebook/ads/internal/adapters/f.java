package com.facebook.ads.internal.adapters;

// Kinds of ad adapter; i.a tells which can run, k.y gives their labels.
public enum f {
  a,
  b,
  c,
  d,
  e
}
