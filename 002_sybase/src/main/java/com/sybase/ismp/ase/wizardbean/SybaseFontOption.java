package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.FontDef;
import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.WizardServices;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Locale;

/**
 * Handles the "font" option: replaces the AWT UI's default font with the named font, keeping the
 * default font's style and size.
 */
public class SybaseFontOption extends CommandLineBean
{

  public boolean execute(Wizard wizard, String[] args)
  {
    String[] wargs = wizard.getCommandLineArgs();
    for (int i = 0; i < wargs.length; i++)
    {
      // Font choice only applies to the graphical UI, so console or silent mode ends the wizard
      // with an error.
      if (wargs[i].equals("-console") || wargs[i].equals("-silent"))
      {
          wizard.exit(-1, "\nInvalid command line option: font option does not support console or silent option\n");
          try
          {
            // Waits five seconds after requesting the exit before returning false; an interrupt
            // only cuts the wait short.
            Thread.sleep(5000);
          }
          catch(Exception e)
          {
            //It's okay that we catch the exception and don't do anything
          }
	  return false;
      }
    }
    // Exactly one argument, the font name, is accepted; none or several end the wizard.
    if(1 != args.length)
    {
      wizard.exit(-1, "\nInvalid command line option: font option must have exactly one argument\n");
      try
      {
        Thread.sleep(5000);
      }
      catch(Exception e)
      {
        //It's okay that we catch the exception and don't do anything
      }
      return false;
    }

    //Get the FontDef chosen from the GUI interface, do nothing in console&silent
    WizardUI[] uis = wizard.getInterfaces();
    AWTWizardUI ui = null;
    FontDef defFont = null;
    for(int i=0; i<uis.length; i++)
    {
      if(null!=uis[i] && uis[i] instanceof AWTWizardUI)
      {
	ui = (AWTWizardUI)uis[i];
	defFont =ui.getDefaultFont();
	break;
      }
    }
    // With no AWT UI or no default font there is nothing to change, so the option is accepted and
    // ignored.
    if(null == ui || null == defFont)
      return true;

    Locale l = Locale.getDefault();
    String key = null;
    WizardServices serv = wizard.getServices();
    if (serv != null) {
      // The resolved "destination_dir" label is sample text the font must render; the fixed
      // strings below stand in per locale when it is missing or empty.
      key = serv.resolveString("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, destination_dir)");
    }
    if (key == null || key.length() == 0) {
      if (l.equals(Locale.TRADITIONAL_CHINESE))
	key = "目的目錄";
      else if (l.equals(Locale.SIMPLIFIED_CHINESE) || l.getLanguage().equals(Locale.CHINESE.getLanguage()))
	key = "目标目录";
      else if (l.getLanguage().equals(Locale.JAPANESE.getLanguage()))
	key = "インストール・ディレクトリ";
      else if (l.getLanguage().equals(Locale.KOREAN.getLanguage()))
	key = "대상 디렉토리";
      else
	key = "Destination Directory";
    }
    
    //Get all the available fonts
    Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
    for(int i=0; i<fonts.length; i++)
    {
      // A font matches if its logical name, its face name, or its face name in the default locale
      // or in English equals the argument, ignoring case.
      if(0 == fonts[i].getName().compareToIgnoreCase(args[0])||
         0 == fonts[i].getFontName().compareToIgnoreCase(args[0]) ||
         0 == fonts[i].getFontName(l).compareToIgnoreCase(args[0]) ||
         0 == fonts[i].getFontName(Locale.ENGLISH).compareToIgnoreCase(args[0]))
      {
	Font testFont = new Font(args[0], Font.PLAIN, defFont.getSize());
	Font testFont2 = new Font(args[0], Font.BOLD, defFont.getSize());
	// Both the plain and the bold variant must render every character of the sample text;
	// canDisplayUpTo returns -1 only when all of it can be shown.
	if(testFont != null && testFont2 != null && -1 == testFont.canDisplayUpTo(key) && -1 == testFont2.canDisplayUpTo(key) )
	{
	  //Set the FontDef only when we are sure that a new FontDef will be successfully created,
	  //FontDef(FontName, style, size) will not check the validity of FontName
	  FontDef fd = new FontDef(args[0], defFont.getStyle(), defFont.getSize());
	  ui.setDefaultFont(fd);
          return true;
	}
      }
    }

    //If we still have not returned, the specified argument passed as -font argument is not resolved as
    //an available font. Exit the wizard.
    wizard.exit(-1,"\nInvalid command line option: unable to find "+ args[0] +" font. \nMake sure the font name is correct and JAVA_FONTS environment variable is set.\n");
    try
    {
      Thread.sleep(5000);
    }
    catch(Exception e)
    {
      //It's okay that we catch the exception and don't do anything
    }
    return false;
  }

  public CommandLineOption getOption()
  {
    return new CommandLineOption("font");
  }

}
