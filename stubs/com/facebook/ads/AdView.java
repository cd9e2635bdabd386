// Stand-in for Facebook Audience Network's banner view: it never loads an ad.
package com.facebook.ads;

public class AdView {
    public void destroy() {
    }
}
