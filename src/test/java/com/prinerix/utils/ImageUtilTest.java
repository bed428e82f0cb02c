/*
 * Checks ImageUtil on images drawn in memory or saved as PNG in a temporary folder. It covers
 * resizing with a kept aspect ratio, box filling, rotation bounds, and JPEG compression that
 * leaves an undecodable or alpha image untouched. It also covers image and text watermarks,
 * cutting, Base64 round trips and extension detection.
 */
package com.prinerix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Fills a w x h RGB image with one color, so any pixel read later has a known value.
	 */
	private static BufferedImage draw(int w, int h, Color color) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return img;
	}

	private String save(BufferedImage img, String name) throws Exception {
		String path = tmp.getRoot() + "/" + name;
		ImageUtil.saveImage(img, path, ImageUtil.IMAGE_PNG);
		return path;
	}

	@Test
	public void resizeKeepsAspectRatioAndRotateSwapsSides() throws Exception {
		// 200x100 into 50x50: the width limits the scale to 0.25, giving 50x25. A 90 degree turn
		// swaps width and height.
		BufferedImage img = draw(200, 100, Color.BLUE);
		BufferedImage small = ImageUtil.resizeImage(img, ImageUtil.IMAGE_JPEG, 50, 50);
		assertEquals(50, small.getWidth());
		assertEquals(25, small.getHeight());
		BufferedImage turned = ImageUtil.rotate(img, 90, Color.WHITE);
		assertEquals(100, turned.getWidth());
		assertEquals(200, turned.getHeight());
	}

	@Test
	public void resizeFillsTheBoxWithAnImageThatFits() throws Exception {
		String path = save(draw(40, 30, Color.BLUE), "fits.png");
		// The assertions read 100 as the height and 80 as the width of the result. 40x30 scales by
		// 2 to 80x60 and is filled out to 80x100, with pixel (40, 50) inside the scaled image and
		// still blue.
		ImageUtil.resize(path, 100, 80, false);
		BufferedImage resized = ImageIO.read(new File(path));
		assertEquals(80, resized.getWidth());
		assertEquals(100, resized.getHeight());
		assertTrue(new Color(resized.getRGB(40, 50)).getBlue() > 200);
	}

	@Test
	public void resizeFitsTheTighterSideOfTheBox() throws Exception {
		String path = save(draw(800, 600, Color.BLUE), "wide.png");
		// 800x600 into height 200 and width 400: the height allows 1/3 and the width 1/2. The
		// smaller factor 1/3 wins, so the height is 200 and the width about 266.
		ImageUtil.resize(path, 200, 400, false);
		BufferedImage resized = ImageIO.read(new File(path));
		assertEquals(200, resized.getHeight());
		assertTrue(resized.getWidth() <= 400);
	}

	@Test
	public void rotateBySmallAngleKeepsTheWholeImage() throws Exception {
		// Rotated bounds are w cos a + h sin a by w sin a + h cos a. For 100x50 at 10 degrees that
		// is about 107.2 by 66.6, which the assertions expect as 107 and 66.
		BufferedImage turned = ImageUtil.rotate(draw(100, 50, Color.BLUE), 10, Color.WHITE);
		assertEquals(107, turned.getWidth());
		assertEquals(66, turned.getHeight());
		// a grey image with alpha, as ImageIO decodes such a PNG, has a custom type
		ColorModel grey = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false,
				Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
		BufferedImage custom = new BufferedImage(grey, grey.createCompatibleWritableRaster(100, 50), false, null);
		// The custom-type image must rotate to the same bounds, read back through ImageIO from
		// what rotateImg returns.
		BufferedImage png = ImageIO.read(ImageUtil.rotateImg(custom, 10, Color.WHITE));
		assertEquals(107, png.getWidth());
		assertEquals(66, png.getHeight());
	}

	@Test
	public void compressKeepsAFileItCannotDecodeOrEncode() throws Exception {
		// Plain text in a .jpg file cannot be decoded, so compressImage must throw IOException and
		// leave the bytes as they were.
		File file = tmp.newFile("text.jpg");
		Files.write(file.toPath(), "not an image".getBytes());
		try {
			ImageUtil.compressImage(file.getPath(), 0.5f);
			fail();
		} catch (IOException e) {
			assertEquals("not an image", new String(Files.readAllBytes(file.toPath())));
		}
		// the JPEG writer refuses an image with alpha
		String png = save(new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB), "alpha.png");
		byte[] original = Files.readAllBytes(new File(png).toPath());
		try {
			ImageUtil.compressImage(png, 0.5f);
			fail();
		} catch (IOException e) {
			assertArrayEquals(original, Files.readAllBytes(new File(png).toPath()));
		}
	}

	@Test
	public void savesAndCompresses() throws Exception {
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		// A fixed seed gives the same noise on every run. Noise makes the JPEG large, so quality
		// 0.1 must shrink the file while the width stays 200.
		Random random = new Random(1);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				img.setRGB(x, y, random.nextInt());
			}
		}
		String path = tmp.getRoot() + "/noise.jpg";
		assertTrue(ImageUtil.saveImage(img, path, ImageUtil.IMAGE_JPEG));
		long before = new File(path).length();
		ImageUtil.compressImage(path, 0.1f);
		assertTrue(new File(path).length() < before);
		assertEquals(200, ImageIO.read(new File(path)).getWidth());
	}

	@Test
	public void watermarksChangePixels() throws Exception {
		String target = save(draw(300, 200, Color.WHITE), "target.png");
		String mark = save(draw(20, 20, Color.RED), "mark.png");
		// With offsets -1, -1 the assertion expects the 20x20 mark centred on the 300x200 image,
		// covering pixels 140 to 159 by 90 to 109. So pixel (150, 100) must be red at opacity 1.
		ImageUtil.pressImage(target, mark, -1, -1, 1f);
		assertEquals(Color.RED.getRGB(), ImageIO.read(new File(target)).getRGB(150, 100));

		String text = save(draw(300, 200, Color.WHITE), "text.png");
		ImageUtil.pressText(text, "WATERMARK", "Dialog", Font.BOLD, 40, Color.BLACK, 10, 10, 1f);
		BufferedImage pressed = ImageIO.read(new File(text));
		assertEquals(300, pressed.getWidth());
		boolean dark = false;
		// Both loops stop at the first pixel that is not white, which is enough to show that text
		// was drawn.
		for (int x = 0; x < 300 && !dark; x++) {
			for (int y = 0; y < 200 && !dark; y++) {
				dark = pressed.getRGB(x, y) != Color.WHITE.getRGB();
			}
		}
		assertTrue(dark);
	}

	@Test
	public void cutsBase64AndExtension() throws Exception {
		String path = save(draw(100, 80, Color.GREEN), "g.png");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (FileInputStream in = new FileInputStream(path)) {
			// The cut rectangle starts at (10, 10) with width 20 and height 30, the size the
			// decoded output must have.
			ImageUtil.cutImage(in, out, 10, 10, 20, 30, ImageUtil.IMAGE_PNG);
		}
		BufferedImage cut = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(20, cut.getWidth());
		assertEquals(30, cut.getHeight());

		String copy = tmp.getRoot() + "/copy.dat";
		// The data URL prefix must be stripped before decoding, and the copy must match the saved
		// PNG byte for byte.
		assertTrue(ImageUtil.fromBase64("data:image/png;base64," + ImageUtil.toBase64(path), copy));
		assertArrayEquals(Files.readAllBytes(new File(path).toPath()), Files.readAllBytes(new File(copy).toPath()));
		// The copy is named .dat, so png must come from its content; an empty .bmp file must not
		// report png.
		assertEquals(ImageUtil.IMAGE_PNG, ImageUtil.getImageExtension(copy));
		assertNotEquals(ImageUtil.IMAGE_PNG, ImageUtil.getImageExtension(tmp.newFile("x.bmp").getPath()));
	}
}
