// Stand-in for the ad service's client, which cannot be had here.
package ads;

public class LoadAdError {
}
