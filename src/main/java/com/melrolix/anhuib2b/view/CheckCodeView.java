/*
 * Single shared generator. Each createBitmap call picks four random characters, stores them in the
 * public code field and draws them on a fresh 100 by 40 bitmap. The field therefore always matches
 * the last picture made, and the login tests read the expected entry from it.
 */
package com.melrolix.anhuib2b.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 验证码生成：每次 createBitmap 生成新的随机验证码并画成图片，code 保存其文字。
 */
public class CheckCodeView {
	private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
	private static final int LENGTH = 4;
	private static final int WIDTH = 100;
	private static final int HEIGHT = 40;
	private static CheckCodeView instance;

	public String code;
	private Random random = new Random();

	public static CheckCodeView getInstance() {
		if (instance == null) {
			instance = new CheckCodeView();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		code = builder.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0xee, 0xee, 0xee));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(26);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Characters sit 22 px apart from x = 10 (10, 32, 54, 76), with baselines from 28 to
			// 35, inside the 40 px height. Color channels stay below 150, so the text is darker
			// than the 0xee gray background.
			canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * 22, 28 + random.nextInt(8), paint);
		}
		// Three random lines with channels below 200 are drawn over the text after it.
		for (int i = 0; i < 3; i++) {
			paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}
}
