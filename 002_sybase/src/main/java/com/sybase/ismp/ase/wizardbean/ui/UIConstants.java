/*
 * Shared colours, fonts and a column spacing used to style the wizard panels. The fields are
 * public static but not final, so assigning one changes it for every panel that reads it
 * afterwards.
 */
package com.sybase.ismp.ase.wizardbean.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.UIManager;

public abstract class UIConstants
{
    public static       Color   SYB_BACKGROUND_COLOR            = new Color(230, 230, 204);
    public static       Color   SYB_FOREGROUND_COLOR            = Color.BLACK;
    public static       Color   SYB_BUTTON_BACKGROUND_COLOR		= SystemColor.control;	
	public static		Color	SYB_BUTTON_FOREGROUND_COLOR     = SystemColor.controlText;
	public static 		Color 	SYB_BORDER_COLOR			    = SystemColor.controlHighlight;
	/**
	 * Looked up from the Swing look and feel when this class loads. UIManager returns null if the
	 * key is absent.
	 */
	public static		Color	SYB_TEXT_HIGHLIGHT_COLOR        = UIManager.getColor("textHighlight");

	public static 		Font 	SYB_TITLE_FONT					= new Font("Dialog", Font.BOLD, 20);
	public static 		Font 	SYB_HEADING_FONT				= new Font("Dialog", Font.BOLD, 16);
	public static 		Font 	SYB_SUB_HEADING_FONT			= new Font("Dialog", Font.BOLD, 12);
	public static 		Font 	SYB_STANDARD_FONT				= new Font("Dialog", Font.PLAIN, 12);
	
	public static       int     SYB_COLUMN_LAYOUT_SPACING       = 20;
}
