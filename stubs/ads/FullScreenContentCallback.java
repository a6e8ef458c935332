// Stand-in for the ad service's client, which cannot be had here.
package ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissed() {
    }
}
