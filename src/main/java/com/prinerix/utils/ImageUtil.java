/*
 * Reads, scales, compresses, watermarks, rotates, crops and Base64-encodes raster images with
 * ImageIO and Java2D. It works either on files named by path, several of which are rewritten in
 * place, or on BufferedImage objects and caller-supplied streams. Path-based resizing reads the
 * file and hands the BufferedImage to a bilinear resampler made of scale and getRGBInterpolation.
 * hasAlpha decides whether the two headless copiers build an ARGB or an RGB buffer. The only
 * shared state is the logger and the format constants, so no call order is required.
 */
package com.prinerix.utils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.slf4j.Logger;

public class ImageUtil {
	/**
	 * Shared by every method that swallows an exception; most file operations log here and return
	 * normally instead of throwing.
	 */
	private static Logger logger = LogUtil.log(ImageUtil.class);
	
	/**
	 * Format names double as ImageIO format names and as fallback suffixes, so they must stay
	 * lower case to match the equals and equalsIgnoreCase checks below.
	 */
	public final static String IMAGE_JPEG = "jpg";
	public final static String IMAGE_PNG = "png";
	public final static String IMAGE_GIF = "gif";
	
	/**
	 * Compared against the first byte of a file, rendered by Integer.toHexString in lower case
	 * without zero padding, in getImageExtension.
	 */
	private final static String JPG_HEX = "ff";
    private final static String PNG_HEX = "89";
	/**
	 * 读取指定图像，并按指定大小返回新图像
	 * @param path
	 * @param type
	 * @param width
	 * @param height
	 * @return
	 * @throws IOException
	 */
	public static BufferedImage resizeImage(String path,String type,int width,int height) throws IOException{
		// ImageIO.read returns null for an unrecognised format, and that null goes straight into
		// the overload below.
		BufferedImage bufferedImage = ImageIO.read(new File(path));
		return resizeImage(bufferedImage,type,width,height);
	}
	
	/**
	 * 调整图像大小
	 * @param image
	 * @param type
	 * @param width
	 * @param height
	 * @return
	 */
	public static BufferedImage resizeImage(BufferedImage image,String type,int width,int height){
		// Starts from the requested box; one side is shrunk below so the aspect ratio of the
		// source survives.
		Dimension imageDimension = new Dimension(width,height);
		int curWidth = image.getWidth(null);
		int curHeight = image.getHeight(null);
		// Width-to-height ratio of the source, e.g. 800x600 gives 1.333.
		float ratio = (float)curWidth/curHeight;
		// 根据尺寸来调整
		if(width<curWidth || height<curHeight){
			// A box wider than the source ratio is height-limited. Example: 800x600 into 400x400
			// gives a box ratio of 1.0, which is not above 1.333, so width leads and height
			// becomes ceil(400/1.333)=300, giving 400x300.
			if((float)imageDimension.width/imageDimension.height > ratio){
				// 以height为主
				imageDimension.width = (int)Math.ceil(imageDimension.height*ratio);
			}else{
				// 以width为主
				imageDimension.height = (int)Math.ceil(imageDimension.width/ratio);
			}
			curWidth = imageDimension.width;
			curHeight = imageDimension.height;
		}
		// The final size goes through the bilinear copier, so downscaling always interpolates
		// rather than sampling nearest pixels.
		return createHeadlessSmoothBufferedImage(image, type, curWidth, curHeight);
	}
	
	/**
	 * 以指定文件名用type文件格式保存图像文件
	 * @param image
	 * @param fileName
	 * @param type
	 * @return
	 * @throws IOException
	 */
	public static boolean saveImage(BufferedImage image,String fileName,String type) throws IOException{
		// Only the exact lower-case "jpg" stays JPEG; every other value, including "JPG" or "gif",
		// is written as PNG. The boolean is ImageIO's result and is false when no writer exists.
		type = (IMAGE_JPEG.equals(type)?IMAGE_JPEG:IMAGE_PNG);
		return ImageIO.write(image, type, new File(fileName));
	}
	
	/**
	 * 以指定文件名保存压缩后的JPEG图像文件
	 * @param image
	 * @param fileName
	 * @param type
	 */
	public static void saveCompressedImage(BufferedImage image,String fileName,String type) throws IOException{
		// PNG is rejected case-insensitively; any other type, including gif, falls through and is
		// written as JPEG.
		if(IMAGE_PNG.equalsIgnoreCase(type)){
			throw new UnsupportedOperationException("PNG compression not implemented");
		}else{
			//创建JPEG ImageWriter 
			ImageWriter imageWriter = ImageIO.getImageWritersByFormatName(IMAGE_JPEG).next(); 
			ImageOutputStream outputStream = ImageIO.createImageOutputStream(new File(fileName));
			imageWriter.setOutput(outputStream); 

			ImageWriteParam imageWriteParam = new JPEGImageWriteParam(Locale.getDefault()); 
			// Explicit mode is required before setCompressionQuality may be called; otherwise the
			// parameter object throws.
			imageWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);//指定压缩方式为MODE_EXPLICIT 
			
			//设置压缩比为0.7
			imageWriteParam.setCompressionQuality(0.7f);
			
			IIOImage iioImage = new IIOImage(image, null, null);
			try {
				// Null stream metadata and the thumbnail-free IIOImage mean only pixel data is
				// encoded.
				imageWriter.write(null, iioImage, imageWriteParam); 
				// Flushing before dispose and close ensures the buffered bytes reach the file.
				outputStream.flush();
			} finally {
				imageWriter.dispose();
				outputStream.close();
			}
		}
	}
	
	
	/** 
     * 文件压缩 
     */ 
    public static void compressImage(String imgFullFileName,float compressionRatio) throws IOException{
    	File inputFile = new File(imgFullFileName);
    	// The whole image is decoded into memory first, and the JPEG is encoded into memory too, so
    	// the file is replaced only once both succeeded; a file that cannot be decoded or encoded
    	// is kept and reported.
    	BufferedImage bufferedImage = ImageIO.read(new File(imgFullFileName));
    	if (bufferedImage == null) {
    		throw new IOException("can't decode image:" + imgFullFileName);
    	}
        //创建JPEG ImageWriter 
        ImageWriter imageWriter = ImageIO.getImageWritersByFormatName(IMAGE_JPEG).next(); 
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageOutputStream outputStream = ImageIO.createImageOutputStream(bytes);
        imageWriter.setOutput(outputStream); 
        
        ImageWriteParam imageWriteParam = new JPEGImageWriteParam(Locale.getDefault()); 
        imageWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);//指定压缩方式为MODE_EXPLICIT 
        
        //设置压缩比为compressionRatio
        imageWriteParam.setCompressionQuality(compressionRatio);
        
        IIOImage iioImage = new IIOImage(bufferedImage, null, null);
        try {
            imageWriter.write(null, iioImage, imageWriteParam); 
            outputStream.flush();
        } finally {
            imageWriter.dispose();
            outputStream.close();
        }
        Files.write(inputFile.toPath(), bytes.toByteArray());
    }
	
    /**
	 * 获取文件后缀名
	 * @param filePath
	 * @return
	 */
	public static String getSuffix(String filePath,String defaultValue){
		// Returns the text after the last dot, e.g. "a.b.png" gives "png"; a path with no dot
		// returns defaultValue unchanged.
		if(filePath.contains(".")){
			return filePath.substring(filePath.lastIndexOf(".")+1);
		}
		return defaultValue;
	}
	
	/**
	 * 创建兼容的图像缓冲区,可在无 Gui 状态下对图片进行响应的处理,可避免图片失真情况
	 * @param image
	 * @param type
	 * @param width
	 * @param height
	 * @return
	 */
	public static BufferedImage createHeadlessBufferedImage(BufferedImage image, String type,int width,int height){
		// An ARGB buffer is used only when PNG is requested and the source reports alpha;
		// otherwise alpha is discarded in an RGB buffer.
		type = (IMAGE_PNG.equalsIgnoreCase(type) && hasAlpha(image) ? IMAGE_PNG : IMAGE_JPEG);
		BufferedImage bufferedImage = new BufferedImage(width, height, IMAGE_PNG.equals(type) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				// Nearest-neighbour sampling by integer division. Example: source width 800 and
				// target 400 map target column 3 to source column 6; no interpolation takes place,
				// so edges may look jagged.
				bufferedImage.setRGB(j, i, image.getRGB(j*image.getWidth()/width, i*image.getHeight()/height));
			}
		}
		return bufferedImage;
	}
	
	/**
	 * 创建兼容的图像缓冲区,可在无 Gui 状态下对图片进行响应的处理,C' = f(a*C1, (1-a)* C2),可对图像进行平滑处理.
	 * @param image
	 * @param type
	 * @param width
	 * @param height
	 * @return
	 */
	public static BufferedImage createHeadlessSmoothBufferedImage(BufferedImage image, String type,int width,int height){
		// Same ARGB-versus-RGB rule as the nearest-neighbour copier above.
		type = (IMAGE_PNG.equalsIgnoreCase(type) && hasAlpha(image) ? IMAGE_PNG : IMAGE_JPEG);
		BufferedImage bufferedImage = new BufferedImage(width, height, IMAGE_PNG.equals(type) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		
		// Target-to-source size ratio; scale divides by it to map a target coordinate back to a
		// fractional source coordinate.
		double factorWidth = (double)width/image.getWidth();
		double factorHeight = (double)height/image.getHeight();
		
		for (int i = 0; i < height; i++) {
			// 映射整数原始图像
			int map_y = i*image.getHeight()/bufferedImage.getHeight();
			// 使用原始图像的真正小数部分映射
			double mapd_y = scale(i,factorHeight) - map_y;
			for (int j = 0; j < width; j++) {
				// 映射整数原始图像
				int map_x = j*image.getWidth()/bufferedImage.getWidth();
				// 使用原始图像的真正小数部分映射
				double mapd_x = scale(j,factorWidth) - map_x;
				
				// 得到近邻像素
				int next_x = Math.min(image.getWidth()-1, map_x+1);
				// Clamping to the last row or column makes edge pixels blend with themselves
				// rather than read outside the source.
				int next_y = Math.min(image.getHeight()-1, map_y+1);
				//使用近邻像素对新像素进行缩放
				int c_1 = getRGBInterpolation(image.getRGB(map_x, map_y), image.getRGB(next_x, map_y), mapd_x);
				int c_2 = getRGBInterpolation(image.getRGB(map_x, next_y), image.getRGB(next_x, next_y), mapd_x);
				// Two horizontal blends on adjacent rows, then one vertical blend between them,
				// give bilinear interpolation of the four neighbours.
				int c_3 = getRGBInterpolation(c_1, c_2, mapd_y);
				bufferedImage.setRGB(j, i, c_3);
			}
		}
		return bufferedImage;
	}
	
	/**
	 * 缩放
	 * @param value
	 * @param factor
	 * @return
	 */
	private static double scale(int value,double factor){
		// Divides by the target/source ratio, so the result is value*sourceSize/targetSize as a
		// double.
		return value/factor;
	}
	
	/**
	 * C = (1-a)*C1+a*C2 , a=>[0,1]
	 * @return 返回一个带有ARGB值的像素
	 */
	private static int getRGBInterpolation(int rgb_1, int rgb_2, double factor){
		// Alpha_1
		double a_1 = (rgb_1 & 0xFF000000)>>>24;
		// Alpha_2
		double a_2 = (rgb_2 & 0xFF000000)>>>24;
		
		// Red_1
		double r_1 = (rgb_1 & 0x00FF0000)>>16;
		// Red_2
		double r_2 = (rgb_2 & 0x00FF0000)>>16;
		
		// Green_1
		double g_1 = (rgb_1 & 0x0000FF00)>>8;
		// Green_2
		double g_2 = (rgb_2 & 0x0000FF00)>>8;
		
		// Blue_1
		double b_1 = (rgb_1 & 0x000000FF);
		// Blue_2
		double b_2 = (rgb_2 & 0x000000FF);
		
		// 根据插值因子得到插值像素结果
		double a_3 = a_1*(1-factor)+a_2*factor;
		// Each channel is blended separately. Example: red 200 and 100 with factor 0.25 gives
		// 200*0.75+100*0.25=175. An RGB source returns alpha 255 from getRGB, so alpha stays 255.
		double r_3 = r_1*(1-factor)+r_2*factor;
		double g_3 = g_1*(1-factor)+g_2*factor;
		double b_3 = b_1*(1-factor)+b_2*factor;
		
		// 由于ARGB是8位一组,所以将整数进行补位运算
		return (((int)(a_3))<<24)|(((int)(r_3))<<16)|(((int)(g_3))<<8)|((int)(b_3));
	}
	
	/**
	 * 检查图像中是否有 alpha 通道
	 * @param image
	 * @return
	 */
	public static boolean hasAlpha(Image image) {
		// Use a pixel grabber to retrieve the image's color model;
		// grabbing a single pixel is usually sufficient
		try {
			// forceRGB=false keeps the image's own colour model, which is what is tested; one
			// pixel at the origin is enough to obtain it.
			PixelGrabber pixelGrabber = new PixelGrabber(image, 0, 0, 1, 1, false);
			pixelGrabber.grabPixels();
			return pixelGrabber.getColorModel().hasAlpha();
		} catch (InterruptedException e) {
			// An interrupted grab is reported as no alpha, which sends the callers down the RGB
			// path.
			return false;
		} 
	}  

	/** 
     *  
     * @Title:pressImage 
     * @Description:添加水印 
     * @param pressImg 水印图片 
     * @param targetImg 目标图片 
     * @param x 修正值 
     * @param y 修正值 
     * @param alpha 透明度 
     */ 
    public final static void pressImage(String targetImg, String pressImg, int x, 
            int y, float alpha) { 
        try { 
        	// The output format comes from the target's suffix, falling back to jpg when there is
        	// no dot; the file is overwritten in place.
        	String imageType = getSuffix(targetImg, IMAGE_JPEG);
        	File file = new File(targetImg);
        	Image image = ImageIO.read(file);
        	
        	int width = image.getWidth(null);
        	int height = image.getHeight(null);
        	
        	// The target is redrawn into an RGB buffer, so any transparency in the target is
        	// flattened.
        	BufferedImage bufferedImage = new BufferedImage(width, height,BufferedImage.TYPE_INT_RGB);
        	
        	Graphics2D g = bufferedImage.createGraphics();
        	g.drawImage(image, 0, 0, width, height, null);
        	
        	Image src_biao = ImageIO.read(new File(pressImg)); 
            int wideth_biao = src_biao.getWidth(null); 
            int height_biao = src_biao.getHeight(null); 
            // SRC_ATOP with the given alpha draws the mark only where the destination already has
            // pixels, scaled by alpha in 0..1.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,                     
                    alpha)); 
          //得到最大的正确x,y坐标值
            int maxWidth = width-wideth_biao;
            int maxHeight = height-height_biao;
            //x,y=-1 图片剧中
            int realX = x,realY = y;
            // A negative coordinate centres the mark and a too-large one clamps it to the edge.
            // Example: image 1000 wide and mark 200 give maxWidth 800, so x=-1 becomes 400 and
            // x=900 becomes 800.
            if(x<0){
            	realX = maxWidth/2;
            }else if(x>maxWidth){
            	realX = maxWidth;
            }
            
            if(y<0){
            	realY = maxHeight/2;
            }else if(y>maxHeight){
            	realY = maxHeight;
            }
            g.drawImage(src_biao, realX, realY, wideth_biao, height_biao, null); 

            g.dispose(); 
            ImageIO.write(bufferedImage, imageType, file);
        } catch (IOException e) { 
        	// IOException, including a failed read of either file, is logged and not rethrown, so
        	// callers cannot tell success from failure.
        	logger.error("",e);
        } 
    } 
    
    /** 
     *  
     * @Title:pressText 
     * @Description:添加文字水印 
     * @param targetImg 目标图片 
     * @param pressText 水印文字 
     * @param fontName 字体名称 
     * @param fontStyle 字体样式 
     * @param fontSize 字体大小 
     * @param fontColor 字体颜色 
     * @param x 修正值 
     * @param y 修正值 
     * @param alpha 透明度 
     */ 
    public static void pressText(String targetImg,String pressText,String fontName,
    		int fontStyle,int fontSize,Color fontColor,int x,int y,float alpha){ 
        try { 
        	String imageType = getSuffix(targetImg, IMAGE_JPEG);
        	File file = new File(targetImg);
        	Image image = ImageIO.read(file);
        	
        	int width = image.getWidth(null);
        	int height = image.getHeight(null);
        	
        	BufferedImage bufferedImage = new BufferedImage(width, height,BufferedImage.TYPE_INT_RGB);
        	
        	Graphics2D g = bufferedImage.createGraphics();
        	g.drawImage(image, 0, 0, width, height, null);
        	
            // Font, colour and translucent composite are set before drawString; only the text
            // drawn afterwards is affected.
            g.setFont(new Font(fontName, fontStyle, fontSize));  
            g.setColor(fontColor); 
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,                     
                    alpha)); 
            //文字实际长度
            int length = fontSize*getLength(pressText);
            //单个文字高度
            int height_1 = fontSize;
            //得到最大的正确x,y坐标值
            int maxWidth = width-length;
            int maxHeight = height-height_1;
            //x,y=-1 图片剧中
            int realX = x,realY = y;
            // Same placement rule as pressImage: negative means centred, too large means clamped
            // to the far edge.
            if(x<0){
            	realX = maxWidth/2;
            }else if(x>maxWidth){
            	realX = maxWidth;
            }
            
            if(y<0){
            	realY = maxHeight/2;
            }else if(y>maxHeight){
            	realY = maxHeight;
            }
            
            // drawString positions by baseline, so one font height is added to make realY the top
            // of the text.
            g.drawString(pressText, realX, realY+height_1); 
            g.dispose(); 
            ImageIO.write(bufferedImage, imageType, file);
        } catch (Exception e) { 
        	logger.error("",e);
        } 
    
    }
    
    /**
    *
    * 得到字符串真正的长度（sbcl中文字符占两个字节）
    * 1.半角(英文)化全角(中文) ： 32   --  12288
    * 2.半角(ACSII码)  全角(ASCII码)：33 ~ 126  65281 ~ 65374
    */
   public static int getLength(String text){
	   int length = text.length();
	   int realLength = length;
	   for (int i = 0; i < length; i++) {
		   String tempChar = String.valueOf(text.charAt(i));
		   // Any character that encodes to more than one byte in the platform default charset
		   // counts as two units; the count therefore depends on that charset.
		   if(tempChar.getBytes().length>1){
			   // 中文
			   realLength++;
		   }
	   }
	   // Halves the unit count, rounding up. Example: "abc" has 3 units and returns 2; a single
	   // double-byte character has 2 units and returns 1.
	   return realLength%2==0 ? realLength/2:(realLength/2)+1;
   }

    /** 
     *  
     * @Title:resize 
     * @Description:图片缩放 
     * @param targetImg 目标图片 
     * @param fixHeight 输出图片高度 
     * @param fixWidth 输出图片宽度 
     * @param centerFill 是否居中填充到固定尺寸 
     */ 
    public static void resize(String targetImg, int fixHeight, int fixWidth, 
            boolean centerFill) {
        try {
        	 File destFile = new File(targetImg);
        	 BufferedImage bufferedImage = ImageIO.read(destFile);
        	 // The smooth scaled instance is what gets written when the source already fits inside
        	 // the box and no AffineTransformOp replaces it.
        	 Image image = bufferedImage.getScaledInstance(fixWidth, fixHeight, Image.SCALE_SMOOTH);
        	 // 计算比例
             if ((bufferedImage.getHeight() > fixHeight)|| (bufferedImage.getWidth() > fixWidth)) {
            	 //step 就是 缩放的比率
            	 double step = 0;
                 // The scale step comes from the tighter side. Example: 1200x800 into a 600x300 box
                 // gives 600/1200=0.5 by width and 300/800=0.375 by height, so step 0.375 and an
                 // output of 450x300.
                 if ((double) fixHeight / bufferedImage.getHeight() < (double) fixWidth / bufferedImage.getWidth()) {
                	 step = (double) fixHeight / bufferedImage.getHeight();
                 } else {
                	 step = (double) fixWidth / bufferedImage.getWidth();
                 }
                 AffineTransformOp op = new AffineTransformOp(AffineTransform.getScaleInstance(step, step),null);  
             	 // filter with a null destination allocates a new image of the scaled size.
             	 image = op.filter(bufferedImage, null);
            }
            if (centerFill) {
            	//图片要居中显示
                BufferedImage newImage = new BufferedImage(fixWidth, fixHeight,BufferedImage.TYPE_INT_RGB);  
                Graphics2D g = newImage.createGraphics();  
                g.setColor(Color.white);  
                g.fillRect(0, 0, fixWidth, fixHeight);  
                // Whichever side matches the box is laid flush and the other is centred. Example:
                // 600x400 in a 600x600 box is drawn at y=(600-400)/2=100 on a white background.
                if (fixWidth == image.getWidth(null)) {
                    g.drawImage(image, 0,(fixHeight - image.getHeight(null)) / 2,image.getWidth(null),image.getHeight(null),Color.white,null);
                } else {
                    g.drawImage(image, (fixWidth - image.getWidth(null)) / 2,0, image.getWidth(null),image.getHeight(null),Color.white,null);
                }
                g.dispose();
                image = newImage;
            } else if (!(image instanceof BufferedImage)) {
                // The scaled instance is drawn into an image of the box's size for the write.
                BufferedImage newImage = new BufferedImage(fixWidth, fixHeight, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = newImage.createGraphics();
                g.drawImage(image, 0, 0, null);
                g.dispose();
                image = newImage;
            }
            // Always encoded as JPEG into the original path, whatever the file's suffix.
            ImageIO.write((BufferedImage) image, IMAGE_JPEG, destFile);
        } catch (IOException e) {
        	logger.error("", e);
        }  
    }
    
    /**
     * 仅按width进行比例缩放
     * @Title:scaleByWidth 
     * @Description:图片缩放 
     * @param targetImg 目标图片 
     */ 
    public static void scaleByWidth(String targetImg,int fixWidth) {
        try {
        	 File destFile = new File(targetImg);
        	 BufferedImage bufferedImage = ImageIO.read(destFile);
        	 // The width is read once and used for the step below; height scales by the same step,
        	 // so the aspect ratio is kept.
        	 int widthPic = bufferedImage.getWidth (null);
        	 // 宽度未超出时保持原图
        	 Image image = bufferedImage;
        	 // 计算比例
             if (bufferedImage.getWidth() > fixWidth) {
            	 //step 就是 缩放的比率
            	 double step = 0;
            	 // Example: 1600 wide with fixWidth 800 gives step 0.5, halving both sides; images
            	 // already no wider than fixWidth are rewritten unchanged.
            	 step = (double) fixWidth / widthPic;
                 AffineTransformOp op = new AffineTransformOp(AffineTransform.getScaleInstance(step, step),null);  
             	 image = op.filter(bufferedImage, null);
            }
            // The file is always rewritten as JPEG, even when no scaling happened.
            ImageIO.write((BufferedImage) image, IMAGE_JPEG, destFile);
        } catch (IOException e) {
        	logger.error("scaleByWidth error!", e);
        }  
    }
    
    /**
     * 按flagAngle角度,以图片中心进行旋转
     * @param bufferedImage
     * @param flagAngle
     * @param background
     * @return
     * @throws IOException
     */
    public static BufferedImage rotate(BufferedImage bufferedImage,int flagAngle,Color background) throws IOException{
        //图片宽高
        int width = bufferedImage.getWidth();
        // rotate returns a new image and leaves the source and any file untouched.
        int height = bufferedImage.getHeight();
        //新宽高
        int newWidth=0;
        int newHeight=0;
        // 将旋转角度flagAngle化正
        int angle = flagAngle%360;
        // Java's % keeps the sign of the dividend, so -90 becomes 270 here, while 450 had already
        // become 90.
        if(angle<0){
        	angle = 360+angle;
        }
        
        //旋转角度(弧度)
        double angleRadian = Math.toRadians(angle);  
	   //新图片宽高
       if(angle==180 || angle==0 || angle==360){
            newWidth = width;
            newHeight = height;
        }else if(angle==90 || angle==270){
            newWidth = height;
            newHeight = width;
        }else{
            // For angles other than multiples of 90 the canvas is the rotated bounding box,
            // w*|cos|+h*|sin| by w*|sin|+h*|cos|. Example: 100x50 at 45 degrees gives 106x106 after
            // truncation, and at 10 degrees 107x66.
            newWidth = (int)(width*Math.abs(Math.cos(angleRadian))+height*Math.abs(Math.sin(angleRadian)));
            newHeight = (int)(width*Math.abs(Math.sin(angleRadian))+height*Math.abs(Math.cos(angleRadian)));
        }
       //计算偏移量
       int offsetX = newWidth/2-width/2;
       int offsetY = newHeight/2-height/2;
       
       BufferedImage result = new BufferedImage(newWidth, newHeight,  
               BufferedImage.TYPE_INT_RGB);  
       Graphics2D g2d = (Graphics2D) result.getGraphics(); 
       if(background == null){  
           result = g2d.getDeviceConfiguration().createCompatibleImage(newWidth, newHeight, Transparency.OPAQUE);   
       }else{  
           // The supplied colour fills the canvas first, so corners uncovered by the rotated
           // source show the background.
           g2d.setColor(background);  
           g2d.fillRect(0, 0, newWidth, newHeight);  
       }
       AffineTransform transform = new AffineTransform();  
       transform.rotate(angleRadian, newWidth/2, newHeight/2); 
       // The translate is concatenated after the rotate, so each source point is shifted onto the
       // canvas centre first and then rotated about that centre.
       transform.translate(offsetX,offsetY);
       // Bicubic interpolation is used for the resampling.
       AffineTransformOp op = new AffineTransformOp(transform, AffineTransformOp.TYPE_BICUBIC);  
       op.filter(bufferedImage, result);
       return result;
    }
    
    /**
     * 按图片角度旋转,得到旋转后图像的PNG流
     * @param bufferedImage 旧图
     * @param flagAngle 旋转角度
     * @param background 底色
     * @return 处理后的图像流
     * @throws IOException
     */
    public static InputStream rotateImg(BufferedImage bufferedImage,int flagAngle,Color background) throws IOException{
        //图片宽高
        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();
        //新宽高
        int newWidth=0;
        int newHeight=0;
        // 将旋转角度flagAngle化正
        int angle = flagAngle%360;
        if(angle<0){
        	angle = 360+angle;
        }
        
        //旋转角度(弧度)
        double angleRadian = Math.toRadians(angle);  
	   //新图片宽高
       if(angle==180 || angle==0 || angle==360){
            newWidth = width;
            newHeight = height;
        }else if(angle==90 || angle==270){
            newWidth = height;
            newHeight = width;
        }else{
            newWidth = (int)(width*Math.abs(Math.cos(angleRadian))+height*Math.abs(Math.sin(angleRadian)));
            newHeight = (int)(width*Math.abs(Math.sin(angleRadian))+height*Math.abs(Math.cos(angleRadian)));
        }
       //计算偏移量
       int offsetX = newWidth/2-width/2;
       int offsetY = newHeight/2-height/2;
       
       // A decoded image of a custom type, which the canvas constructor below refuses, is first
       // drawn into ARGB.
       if(bufferedImage.getType() == BufferedImage.TYPE_CUSTOM){
           BufferedImage argb = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
           Graphics2D g = argb.createGraphics();
           g.drawImage(bufferedImage, 0, 0, null);
           g.dispose();
           bufferedImage = argb;
       }
       BufferedImage result = new BufferedImage(newWidth, newHeight,  
    		   bufferedImage.getType());  
       Graphics2D g2d = (Graphics2D) result.getGraphics(); 
       if(background == null){  
           // With no background a translucent compatible image is used, so the uncovered corners
           // can stay transparent in the PNG.
           result = g2d.getDeviceConfiguration().createCompatibleImage(newWidth, newHeight, Transparency.TRANSLUCENT);   
       }else{  
           g2d.setColor(background);  
           g2d.fillRect(0, 0, newWidth, newHeight);  
       }
       AffineTransform transform = new AffineTransform();  
       transform.rotate(angleRadian, newWidth/2, newHeight/2); 
       transform.translate(offsetX,offsetY);
       AffineTransformOp op = new AffineTransformOp(transform, AffineTransformOp.TYPE_BICUBIC);  
       op.filter(bufferedImage, result);
       
       // The PNG is encoded fully into memory; the returned stream reads that byte array, so it
       // needs no file and holds the whole image in memory.
       ByteArrayOutputStream os=new ByteArrayOutputStream();
       ImageOutputStream ios= ImageIO.createImageOutputStream(os);
       ImageIO.write(result, IMAGE_PNG, ios);
       return new ByteArrayInputStream(os.toByteArray());
    }
    
    /**
     * 绘制箭头
     * @param sx
     * @param sy
     * @param ex
     * @param ey
     * @param g2d
     * @return
     */
	public static Graphics2D drawAL(int sx, int sy, int ex, int ey,Graphics2D g2d) {
		// Every call logs the endpoints at info level.
		logger.info("drawAL sx:"+sx+"  sy:"+sy+"  ex:"+ex+"  ey:"+ey);
		double H = 10; // 箭头高度
		double L = 4; // 底边的一半
		int x3 = 0;
		int y3 = 0;
		int x4 = 0;
		int y4 = 0;
		// 箭头两个翼
		double awrad = Math.atan(L / H); 
		// 箭头长度
		double arrow_len = Math.sqrt(L * L + H * H); 
		// 箭头底部的两个点
		double[] rs1 = rotateVec(ex - sx, ey - sy, awrad, true, arrow_len);
		// The shaft vector is turned by plus and minus the half-angle and rescaled to the wing
		// length; subtracting from the tip gives the two base corners. Example: a shaft from (0,0)
		// to (100,0) gives corners (90,-4) and (90,4).
		double[] rs2 = rotateVec(ex - sx, ey - sy, -awrad, true, arrow_len);
		double x_3 = ex - rs1[0]; // (x3,y3)是第一端点
		double y_3 = ey - rs1[1];
		double x_4 = ex - rs2[0]; // (x4,y4)是第二端点
		double y_4 = ey - rs2[1];
		
		// The int cast truncates toward zero, so corners may shift by up to one pixel.
		x3 = (int) x_3;
		y3 = (int) y_3;
		x4 = (int) x_4;
		y4 = (int) y_4;
		// 画线
		g2d.drawLine(sx, sy, ex, ey);
		// 画箭头
		GeneralPath triangle = new GeneralPath();
		triangle.moveTo(ex, ey);
		triangle.lineTo(x3, y3);
		triangle.lineTo(x4, y4);
		triangle.closePath();
		// The filled triangle is drawn after the line so the head covers the line's end; the same
		// Graphics2D is returned for chaining.
		g2d.fill(triangle); 
		return g2d;
	}
	
    /**
     * Rotates (px,py) by ang using the standard 2D rotation matrix; when isChLen is true the
     * result is normalised and multiplied by newLen. drawAL always passes true.
     */
    private static double[] rotateVec(int px, int py, double ang,boolean isChLen, double newLen) {
        double vec[] = new double[2];
        //矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        if(isChLen) {
            double d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            vec[0] = vx;
            vec[1] = vy;
        }
        return vec;
   }
    
    /**
     * 在图片下方添加文字，重新生成图片
     * @param filePath
     * @param txtLabel
     * @throws IOException
     */
	public static void addText(String filePath,String txtLabel)throws IOException{
		Image srcImg = ImageIO.read(new File(filePath));
        // 源图片宽度  
        int imgWidth = srcImg.getWidth(null);
        // 源图片高度
        int imgHeight = srcImg.getHeight(null);
        // 加一行高度，放置文字
        int resultImageHeight = imgHeight + 20;  
		BufferedImage resultImage = new BufferedImage(imgWidth, resultImageHeight,BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = resultImage.createGraphics();
		g2d.drawImage(srcImg, 0, 0, imgWidth, imgHeight, null);
		
		//加入文字添加文字
		g2d.setColor(Color.WHITE);
		// The strip is painted white before the colour is switched to red for the text.
		g2d.fillRect(0, imgHeight, imgWidth, 20);
		g2d.setColor(Color.red);
		//文字
		g2d.setFont(new Font("微软雅黑", Font.BOLD, 16));
		// The baseline at imgHeight+16 places 16-point text inside the 20-pixel strip; text wider
		// than the image is clipped, not wrapped.
		g2d.drawString(txtLabel,0, imgHeight+16);
		g2d.dispose();
		// Overwrites the source path with JPEG data whatever the original format.
		ImageIO.write(resultImage, IMAGE_JPEG, new File(filePath));
	}
	
   public static String toBase64(String filePath){
	   String imgBase = null;
       InputStream fileIn = null;
       try {
    	   fileIn = new FileInputStream(filePath);
		   // The buffer is sized from available() and filled by a single read call.
		   byte[] data = new byte[fileIn.available()];
		   fileIn.read(data);
		   fileIn.close();
		   imgBase = EncryptUtil.base64Encode(data);   
        }catch(IOException e) {
        	logger.error("",e);
        	// Any IOException yields null instead of an exception; the finally block still closes
        	// the stream.
        	return null;
        }finally {
        	if(fileIn != null){
        		try {
        			fileIn.close();
				} catch (IOException e) {
					logger.error("",e);
				}
        	}
        }
       return imgBase;  
  }
   
   /** 
    * 将BASE64图片数据写入文件
    * @param content
    * @param outPath
    */
   @SuppressWarnings("resource")
   public static boolean fromBase64(String content, String outPath) {
       if (content == null) {
           return false;
       }
	   OutputStream out = null;
       // Drops a data-URL prefix if present. Example: "data:image/png;base64,AAAA" becomes "AAAA";
       // plain Base64 input passes through unchanged.
       int point = content.indexOf("base64,");
       if(point != -1) content = content.substring(point+7);
       try {
    	   byte[] b = EncryptUtil.base64Decode(content, "UTF-8"); 
           for (int i = 0; i < b.length; ++i) {
               if (b[i] < 0) {
                   b[i] += 256;
               }
           }
           out = new FileOutputStream(outPath);
           out.flush();
           out.write(b);
       } catch (Exception e) {
           // Any failure, whether decoding or writing, returns false; null content returns false
           // before anything is opened.
           return false;
       } finally {
		   if(out != null){
			try {
				out.close();
			} catch (IOException e) {
				logger.error("",e);
			}
		   }
       }
       // true is reached only after the bytes are written without an exception.
       return true;
   }


    /**
     * @param imageInputStream 源图像流
     * @param imageOutputStream 剪切图像输出流
     * @param x
     * @param y
     * @param width
     * @param height
     * @param imageType 图片文件后缀名
     */
   public static void cutImage(InputStream imageInputStream,OutputStream imageOutputStream,int x,int y,int width,int height,String imageType){
       ImageReader imageReader = null;
       ImageInputStream imageInputStream2 = null;
       ImageReadParam imageReadParam = null;
       try{
           logger.debug("imageType:" + imageType);
           //不支持的格式没有可用的ImageReader
           Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName(imageType);
           if(it.hasNext()){
               imageReader = it.next();
               imageInputStream2 = ImageIO.createImageInputStream(imageInputStream);
               // seekForwardOnly=true lets the reader discard earlier data, which is enough
               // because only image index 0 is read.
               imageReader.setInput(imageInputStream2,true);
               imageReadParam = imageReader.getDefaultReadParam();
               Rectangle rectangle = new Rectangle(x,y,width,height);
               // The source region makes the reader decode only the requested rectangle rather
               // than the whole image.
               imageReadParam.setSourceRegion(rectangle);
               BufferedImage bi = imageReader.read(0, imageReadParam);
               // The crop is re-encoded in the same format it was read in.
               ImageIO.write(bi,imageType,imageOutputStream);
           }
       }catch (IOException e){
           logger.error("cutImage error!", e);
       }finally {
           // Only the ImageInputStream wrapper is closed here; the caller's imageInputStream and
           // imageOutputStream are never closed by this method.
           if(imageInputStream2 != null){
               try {
                   imageInputStream2.close();
               } catch (IOException e) {
                   logger.error("cutImage error!", e);
               }
           }
       }

   }

    /**
     * @param imageInputStream 源图像流
     * @param imageOutputStream 剪切图像输出流
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public static void cutPNG(InputStream imageInputStream,OutputStream imageOutputStream,int x,int y,int width,int height){
        ImageInputStream iis = null;
        try{
            Iterator<ImageReader> iterator = ImageIO.getImageReadersByFormatName(IMAGE_PNG);
            // next() throws NoSuchElementException when no PNG reader exists; only IOException is
            // caught, so that exception reaches the caller.
            ImageReader reader = iterator.next();
            iis = ImageIO.createImageInputStream(imageInputStream);
            reader.setInput(iis,true);
            ImageReadParam param = reader.getDefaultReadParam();
            Rectangle rect = new Rectangle(x,y,width,height);
            param.setSourceRegion(rect);
            BufferedImage bi = reader.read(0,param);
            // The caller's output stream receives PNG bytes and is left open.
            ImageIO.write(bi, IMAGE_PNG, imageOutputStream);
        }catch (IOException e){
            logger.error("cutPNG error!", e);
        }finally {
            try {
                iis.close();
            } catch (IOException e) {
                logger.error("cutPNG error!", e);
            }
        }
    }

    /**
     * @param imageInputStream 源图像流
     * @param imageOutputStream 剪切图像输出流
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public static void cutJPG(InputStream imageInputStream,OutputStream imageOutputStream,int x,int y,int width,int height){
        ImageInputStream iis = null;
        try{
            Iterator<ImageReader> iterator = ImageIO.getImageReadersByFormatName(IMAGE_JPEG);
            // Same cropping flow as cutPNG, fixed to the JPEG reader and writer.
            ImageReader reader = iterator.next();
            iis = ImageIO.createImageInputStream(imageInputStream);
            reader.setInput(iis,true);
            ImageReadParam param = reader.getDefaultReadParam();
            Rectangle rect = new Rectangle(x,y,width,height);
            param.setSourceRegion(rect);
            BufferedImage bi = reader.read(0,param);
            ImageIO.write(bi, IMAGE_JPEG, imageOutputStream);
        }catch (IOException e){
            logger.error("cutJPG error!", e);
        }finally {
            try {
                iis.close();
            } catch (IOException e) {
                logger.error("cutJPG error!", e);
            }
        }
    }

    public static String getImageExtension(String imagePath){
        FileInputStream ins = null;
        // Starts from the text after the last dot, or the whole path if there is no dot, and keeps
        // it when the first byte matches neither constant.
        String ret = imagePath.substring(imagePath.lastIndexOf('.') + 1);
        try {
            ins = new FileInputStream(new File(imagePath));
            byte[] b = new byte[1];
            // Only one byte is read; an empty file leaves b[0] at 0, giving "0", so the suffix is
            // kept.
            ins.read(b);
            String head = Integer.toHexString(b[0] & 0xFF);
            if(JPG_HEX.equals(head)){
                ret = IMAGE_JPEG;
            }
            if(PNG_HEX.equals(head)){
                ret = IMAGE_PNG;
            }
        }catch (Exception e){
            // Any error, such as a missing file, is logged and the suffix-based value is still
            // returned.
            logger.error("getImageExtension error!", e);
        }finally {
            if(ins != null){
                try {
                    ins.close();
                } catch (IOException e) {
                    logger.error("getImageExtension error!", e);
                }
            }
        }
        return ret;
    }
}
