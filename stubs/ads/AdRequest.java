// Stand-in for the ad service's client, which cannot be had here: a request carries nothing.
package ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
