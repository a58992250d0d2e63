// Plain stand-in for the ad service's ad type (not the ad library), named by AdListener.
package com.google.ads;

public interface Ad {
}
