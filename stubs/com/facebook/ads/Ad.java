// Stand-in for the Facebook Audience Network SDK (not served by any registry): a loaded ad.
package com.facebook.ads;

public interface Ad {
}
