// Stand-in for the Facebook Audience Network SDK, which is not to be had here: only what the game calls.
package com.facebook.ads;

public interface Ad {
}
