// Plain stand-in for the ad service's error type (not the ad library), named by
// AdListener.a(Ad, d); the stand-in AdView never reports one.
package com.google.ads;

public final class d {
}
