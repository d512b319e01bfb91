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
        int a0;

        int a3;
        int a4;
        int a5;
        int a6;

        // v*1634
        int a7;

        int y1;

        for (int j = 0; j < height; j++) {

            // interleaved V/U row shared by two luminance rows
            uvIndex = frameSize + (j >> 1) * width;

            for (int i = 0; i < width; i++) {

                y1 = data[yIndex] & 255;

                y1 = y1 - 16;
                if (y1 < 0) {
                    y1 = 0;
                }

                // process every new pair of u,v byte
                if ((i & 1) == 0) {
                    v = (data[uvIndex++] & 0xff);
                    u = (data[uvIndex++] & 0xff);

                    v = v - 128;
                    u = u - 128;
                }

                // Fixed point scaled by 1024: Y=235 and V=128 give y1=219, a0=261048, r3=261048
                // and red 254.
                a0 = y1 * 1192;

                // r = a0 + v * 1634
                a7 = v * 1634;
                int r3 = a7 + a0;
                if (r3 < 0) {
                    r3 = 0;
                } else if (r3 > 262143) {
                    // 262143 is 2^18 - 1, so after the 10 fraction bits are dropped each channel
                    // lies in 0..255.
                    r3 = 262143;
                }

                // g = a0 - v * 833 - u * 400
                a4 = v * 833;
                a5 = a4 + u * 400;
                a3 = a0 - a5;
                if (a3 < 0) {
                    a3 = 0;
                } else if (a3 > 262143) {
                    a3 = 262143;
                }

                // b = a0 + u * 2066
                a6 = u * 2066;
                int a6a = a6 + a0;
                if (a6a < 0) {
                    a6a = 0;
                } else if (a6a > 262143) {
                    a6a = 262143;
                }

                // (r3 << 6) & 0xff0000 puts r3 >> 10 in the red byte, which the next line reads
                // back.
                rgb = 0xff000000 | ((r3 << 6) & 0xff0000) | ((a3 >> 2) & 0xff00) | ((a6a >> 10) & 0xff);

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
