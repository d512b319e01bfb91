package net.vallavan.heartrateometer;

/**
 * Calculates a red average of an yuv frame with fixed width and height.
 */
public class MathHelper {

    /**
     * sums the red component of every pixel of a YUV frame.
     *
     * @param data   byte array on YUV420 NV21 format.
     * @param width  pixels width
     * @param height pixels height
     * @return sum of the red components
     */
    private static int decodeYUV420SPtoRedSum(byte[] data, int width, int height) {

        if (data == null) {
            return 0;
        }

        int sum = 0;

        final int frameSize = width * height;
        int rgb;
        int yIndex = 0;
        int uvIndex;
        int u = 0;
        int v = 0;

        // 1192 * (Y - 16)
        int y1192;

        int y;

        for (int j = 0; j < height; j++) {

            // interleaved V/U row shared by two luminance rows
            uvIndex = frameSize + (j >> 1) * width;

            for (int i = 0; i < width; i++) {

                y = data[yIndex] & 255;

                y = y - 16;
                if (y < 0) {
                    y = 0;
                }

                // process every new pair of u,v byte
                if ((i & 1) == 0) {
                    v = (data[uvIndex++] & 0xff);
                    u = (data[uvIndex++] & 0xff);

                    v = v - 128;
                    u = u - 128;
                }

                // Fixed point scaled by 1024: Y=235 and V=128 give y=219, y1192=261048, r=261048
                // and red 254.
                y1192 = y * 1192;

                // r = y1192 + v * 1634
                int r = v * 1634 + y1192;
                if (r < 0) {
                    r = 0;
                } else if (r > 262143) {
                    // 262143 is 2^18 - 1, so after the 10 fraction bits are dropped each channel
                    // lies in 0..255.
                    r = 262143;
                }

                // g = y1192 - v * 833 - u * 400
                int g = y1192 - (v * 833 + u * 400);
                if (g < 0) {
                    g = 0;
                } else if (g > 262143) {
                    g = 262143;
                }

                // b = y1192 + u * 2066
                int b = u * 2066 + y1192;
                if (b < 0) {
                    b = 0;
                } else if (b > 262143) {
                    b = 262143;
                }

                // (r << 6) & 0xff0000 puts r >> 10 in the red byte, which the next line reads
                // back.
                rgb = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);

                // calculate red sum
                sum += ((rgb >> 16) & 0xff);

                ++yIndex;
            }
        }
        // Each pixel adds at most 255, so the int sum cannot overflow for frames up to 8,421,504
        // pixels.
        return sum;
    }

    /**
     * calculate red average from yuv frame
     *
     * @param data   byte array on YUV420 NV21 format.
     * @param width  pixels width
     * @param height pixels height
     * @return average of red colors from yuv frame
     */
    public static int decodeYUV420SPtoRedAvg(byte[] data, int width, int height) {
        if (data == null) {
            return 0;
        }
        // Integer division truncates; a non-null frame with zero width or height throws
        // ArithmeticException.
        return decodeYUV420SPtoRedSum(data, width, height) / (width * height);
    }
}
