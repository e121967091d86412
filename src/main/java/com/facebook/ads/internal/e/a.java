package com.facebook.ads.internal.e;

// Outcome of a database task run by d: a(result) when it succeeded, a(reason, message) when it failed.
public class a<T> {
  public void a(int reason, T rawResponse) {}

  public void a(T result) {}
}
