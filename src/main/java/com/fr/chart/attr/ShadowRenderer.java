package com.fr.chart.attr;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * 根据图形的图像生成模糊的阴影(或外发光)图像.
 * The shadow is the image's alpha mask, filled with the shadow colour and blurred by a box blur of
 * the given size in both directions; the result is larger than the source by 2 * size on each
 * axis, the source sitting at (size, size) within it.
 */
public class ShadowRenderer {
	private int size;
	private float opacity;
	private Color color;

	public ShadowRenderer(int size, float opacity, Color color) {
		this.size = size;
		this.opacity = opacity;
		this.color = color == null ? Color.BLACK : color;
	}

	/**
	 * 生成阴影图像
	 *
	 * @param image 图形的图像, 其透明度决定阴影的形状
	 * @return 阴影图像, 宽高各比原图大 2 * size
	 */
	public BufferedImage createShadow(BufferedImage image) {
		int srcWidth = image.getWidth();
		int srcHeight = image.getHeight();
		int width = srcWidth + size * 2;
		int height = srcHeight + size * 2;

		// 取出透明度遮罩
		int[] alpha = new int[width * height];
		for (int y = 0; y < srcHeight; y++) {
			for (int x = 0; x < srcWidth; x++) {
				alpha[(y + size) * width + x + size] = (image.getRGB(x, y) >>> 24) & 0xFF;
			}
		}

		if (size > 0) {
			alpha = blur(alpha, width, height, true);
			alpha = blur(alpha, width, height, false);
		}

		int rgb = color.getRGB() & 0x00FFFFFF;
		BufferedImage dst = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int a = Math.min(255, Math.round(alpha[y * width + x] * opacity));
				dst.setRGB(x, y, (a << 24) | rgb);
			}
		}
		return dst;
	}

	/**
	 * 一个方向的盒式模糊, 窗口为 2 * size + 1
	 */
	private int[] blur(int[] src, int width, int height, boolean horizontal) {
		int[] dst = new int[src.length];
		int window = size * 2 + 1;
		int lines = horizontal ? height : width;
		int length = horizontal ? width : height;
		for (int line = 0; line < lines; line++) {
			int sum = 0;
			for (int i = -size; i <= size; i++) {
				sum += value(src, width, line, i, length, horizontal);
			}
			for (int i = 0; i < length; i++) {
				int index = horizontal ? line * width + i : i * width + line;
				dst[index] = sum / window;
				sum += value(src, width, line, i + size + 1, length, horizontal);
				sum -= value(src, width, line, i - size, length, horizontal);
			}
		}
		return dst;
	}

	private int value(int[] src, int width, int line, int i, int length, boolean horizontal) {
		if (i < 0 || i >= length) {
			return 0;
		}
		return horizontal ? src[line * width + i] : src[i * width + line];
	}
}
