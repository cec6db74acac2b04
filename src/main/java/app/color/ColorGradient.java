/*
 * Blends linearly between two colors channel by channel. The constructor splits both colors into
 * red, green and blue, and interpolate mixes them by a fraction, so the result never carries
 * alpha.
 */
package app.color;

import android.graphics.Color;

public class ColorGradient {
    public int startColor;
    public int endColor;
    public int startRed;
    public int startGreen;
    public int startBlue;
    public int endRed;
    public int endGreen;
    public int endBlue;

    public ColorGradient(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.extractChannels();
    }

    public int interpolate(float fraction) {
        // Each channel is start plus fraction times the difference, rounded by adding 0.5 before
        // truncation; e.g. red 0 to 255 at 0.5 gives 127.5 + 0.5 = 128.
        int newRed = (int) (this.startRed + (double) ((this.endRed - this.startRed) * fraction) + 0.5D);
        int newGreen = (int) (this.startGreen + (double) ((this.endGreen - this.startGreen) * fraction) + 0.5D);
        int newBlue = (int) (this.startBlue + (double) ((this.endBlue - this.startBlue) * fraction) + 0.5D);
        return Color.rgb(newRed, newGreen, newBlue);
    }

    /**
     * Must run again after startColor or endColor changes, since interpolate reads only the cached
     * channels.
     */
    public final void extractChannels() {
        this.startRed = Color.red(this.startColor);
        this.startBlue = Color.blue(this.startColor);
        this.startGreen = Color.green(this.startColor);
        this.endRed = Color.red(this.endColor);
        this.endBlue = Color.blue(this.endColor);
        this.endGreen = Color.green(this.endColor);
    }
}
