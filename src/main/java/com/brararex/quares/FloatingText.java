package com.brararex.quares;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Clase FloatingText
 * Etiqueta flotante que muestra el score obtenido y el combo sobre el cuadro eliminado
 *
 */
public class FloatingText extends View {
	
	/** offsets */
	private float mX, mY, mDx, mDy;   
	
	/** tamaño del screen */
	private float mScreenWidth;
	
	/** label */
	private Paint mPaint= new Paint();
	private String mScore= null;
	/** tamaño del texto del score */
	private Rect mScoreBounds= new Rect();
	/** etiqueta de combo */
	private String mCombo;
	/** offsets **/
	private float mXCombo;
	private float mYCombo;
	/** tamaño del texto de combo */
	private Rect mComboBounds= new Rect();
	/** tamaño de los cuadros y parámetro deseado para ajustar el texto */
	private int mBoxSide= 48;
	
		
	/** constructor normal */
	public FloatingText(Context context) {
		super(context);
		init();
	}

	/** constructor usado al definirlo desde el layout.xml */
	public FloatingText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FloatingText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	void init() {
		// inicializa parámetros del pincel
		mPaint.setTextSize(getContext().getResources().getDimension(R.dimen.floating_text_size));
		Typeface font = Typeface.createFromAsset( getContext().getAssets(), "orbitron-bold.ttf" );
		mPaint.setTypeface(font);	
		// define sombra blanca de radio 10
		mPaint.setShadowLayer(10, 0, 0, Color.WHITE);
		// determina la posición X de las etiquetas para evitar que se salgan del screen
		mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels; 
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// etiqueta de score
		if (mScore!=null) {
			canvas.drawText(mScore, mX, mY, mPaint);
		// etiqueta e combo
			if (mCombo!=null) 
				canvas.drawText(mCombo, mXCombo, mYCombo, mPaint);
		}
	}
	
	public void setDx(float dx) { mDx= dx; }
	public void setDy(float dy) { mDy= dy; }
	public void setBoxSide(int side) { mBoxSide= side; }
	
	/**
	 * showOn()
	 * Centra la etiqueta sobre el cuadro indicado
	 * @param topLeft_x
	 * @param topLeft_y
	 * @param btmRight_x
	 * @param btmRight_y
	 */
	public void showOn(int topLeft_x, int topLeft_y, int btmRight_x, int btmRight_y) {
		// mScore must be set by setScore first, or this throws a NullPointerException.
		mPaint.getTextBounds(mScore, 0, mScore.length(), mScoreBounds);
		// Centres the text horizontally over the cleared block; for example, with mDx 0, side 48
		// and columns 2 to 3 with text 40 wide, x = 96 + (96 - 40)/2 = 124.
		mX = mDx + mBoxSide * topLeft_x + ((btmRight_x-topLeft_x+1) * mBoxSide - mScoreBounds.width()) /2 ;
		// Vertical centring by the same formula; y is the text baseline in drawText, so the text
		// sits about one text height above true centre.
		mY = mDy + mBoxSide * topLeft_y + ((btmRight_y-topLeft_y+1) * mBoxSide - mScoreBounds.height()) /2 ;
		// Only X is clamped; Y may still land off screen.
		if (mX<0) 
			mX= 0;
		else  if (mX + mScoreBounds.width()>mScreenWidth) 
			mX= mScreenWidth - mScoreBounds.width();
	}
	
	/**
	 * setScore()
	 * Define el score a mostrar
	 * @param lastScore
	 * @param totalCombo
	 */
	public void setScore(int lastScore, int totalCombo) {
		// guarda el score
		mScore = String.valueOf(lastScore);
		// si hay un combo de x2 o más, genera la etiqueta
		if (totalCombo > 1) {
			mCombo = "x" + String.valueOf(totalCombo);
			// determina posición x del combo
			mPaint.getTextBounds(mScore, 0, mScore.length(), mScoreBounds);
			mPaint.getTextBounds(mCombo, 0, mCombo.length(), mComboBounds);
			// Uses the mX from the previous showOn, because GameScreen calls setScore before
			// showOn for each clear, so the combo can end up offset from the current score.
			mXCombo = mX + (mScoreBounds.width()-mComboBounds.width())/2; 
			// determina posición de Y
			mYCombo = mY + (float)(mScoreBounds.height() *1.25); 
		}
		// sino, no lo muestra 
		else {
			mCombo = null;
		}
	}
	
}
