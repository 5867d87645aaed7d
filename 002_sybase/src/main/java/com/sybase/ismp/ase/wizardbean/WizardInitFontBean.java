/*
 * Runs at wizard startup to set the default font of the AWT interface and, when needed, the
 * default locale. It returns early for the zh_HK and zh_SG locales, which are switched to English,
 * and for console or silent runs. Otherwise it finds the first AWTWizardUI and its default font
 * and builds a sample string to test rendering. It then reads font.ini and, for Chinese, Japanese
 * and Korean locales only, falls back to the first installed font that renders the sample. A
 * "-font" argument stops the work once the font path has been extended.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.FontDef;
import com.installshield.wizard.StartupBean;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.WizardServices;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

/*
 * Reads the font.ini file from the external home directory to select the installer
 * font and to extend the font search path.
 *
 * The font.ini file holds lines of the form
 * e.g.
 *       font=MS Song
 *       path=C:\\winnt\\fonts
 *
 * Lines starting with '#' are ignored.
 *
 * For Chinese, Japanese and Korean locales, if no usable font is configured and the
 * default font cannot display the localized text, the first installed font that can
 * display it is selected. If none is found, English is used.
 */

public class WizardInitFontBean extends StartupBean
{
        public void execute(Wizard wizard)
        {
               	 // The locale is read once here and used for every later check. For zh_HK and
               	 // zh_SG no font work is done.
               	 Locale locale = Locale.getDefault();
              	 if (locale.toString().startsWith("zh_HK") || locale.toString().startsWith("zh_SG")) {
               		 Locale.setDefault(Locale.ENGLISH);
               		 return;
               	 }
 
                //If install in -console or -silent mode, just return
                String args[]=wizard.getCommandLineArgs();
                // The loop scans every argument, so "-console" or "-silent" anywhere returns at
                // once with nothing changed, even if "-font" came earlier.
                boolean expectfontoption = false;
                for(int i=0;i<args.length;i++)
                {
                        if (args[i].equals("-console") || args[i].equals("-silent"))
                                        return;
                        if (args[i].equals("-font"))
                                        expectfontoption = true;
                }

                
                 AWTWizardUI awtwizardui = null;
                 FontDef fontdef = null;
                 // Only the first AWTWizardUI is used. Without one, or when its default font is
                 // null, the method changes nothing.
                 WizardUI wizardUis[] = wizard.getInterfaces();
                 for (int i = 0; i < wizardUis.length; i++) {
                        if (wizardUis[i] != null && wizardUis[i] instanceof AWTWizardUI) {
                                        awtwizardui = (AWTWizardUI)wizardUis[i];
                                        fontdef = awtwizardui.getDefaultFont();
                                        break;
                                }
                 }

                 if ((awtwizardui != null) && (fontdef != null)) {
                        // The sample string comes from the resource bundle. When services are
                        // missing or the lookup is empty, a built-in string is chosen by locale.
                        // The exact zh_TW locale is tested before the general Chinese language,
                        // and English text is used for all other languages.
                        String testString = null;
                        WizardServices wizardservices = wizard.getServices();
                        if (wizardservices != null) 
                        	testString = wizardservices.resolveString("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, destination_dir)");
                        if (testString == null || testString.length() == 0){
                        	if (locale.equals(Locale.TRADITIONAL_CHINESE))
                        		testString = "\u76ee\u7684\u76ee\u9304";
                        	else if (locale.equals(Locale.SIMPLIFIED_CHINESE) || (locale.getLanguage().equals(Locale.CHINESE.getLanguage())))
                        		testString = "\u76ee\u6807\u76ee\u5f55";
                        	else if(locale.getLanguage().equals(Locale.JAPANESE.getLanguage()))
                        		testString = "\u30A4\u30F3\u30B9\u30C8\u30FC\u30EB\u30FB\u30C7\u30A3\u30EC\u30AF\u30C8\u30EA";
                        	else if(locale.getLanguage().equals(Locale.KOREAN.getLanguage()))
                        		testString = "\uB300\uC0C1 \uB514\uB809\uD1A0\uB9AC";
                        	else
                        		testString = "Destination Directory";
                     	}

                        String fileName = null;
                        String line = null;
                        

                        /* Generate the name of the required font.ini file 
                         * External Home file path with is.external.home property
                         */
                        if (wizardservices != null) 
                        	fileName = wizardservices.resolveString("$J(is.external.home)") + File.separator +"font.ini";
						else
							fileName = "font.ini";
                        
     
                        // Without services the name is the relative "font.ini", resolved against
                        // the working directory.
                        File iniFile = new File(fileName);
                        BufferedReader readIniFile = null;
                        String font=null;
                        String path=null;
                        try{
                        	// Check if the file exists and readable from current environment.
                        	if ( iniFile != null &&  iniFile.canRead())  {
                        	
                        		// Keys and values are trimmed, and empty values are skipped. A
                        		// later "font" or "path" line overwrites an earlier one, so the
                        		// last non-empty line wins.
                        		readIniFile = new BufferedReader(new FileReader(fileName));
	                         	while ((line = readIniFile.readLine()) != null ) {
	                         	if (!line.startsWith("#") && line.indexOf('=') != -1) { 
	                         		// The limit of 2 keeps any further '=' inside the value. A
	                         		// line without '=' is skipped.
	                         		String property[] = line.split("=", 2);
	                         		if (property[0].trim().equals("font") && property[1].trim().length()>0) {
	                         			font = property[1].trim();
	                         		}
	                         		else if (property[0].trim().equals("path") && property[1].trim().length()>0) {
	                         			path = property[1].trim();
	                         		}
	                         	  		
	                         	}
                         	   }
	                         	
                         		// Nulling the reader after closing it stops the catch block from
                         		// closing it a second time.
                         		readIniFile.close();
                         		readIniFile = null;
	                         	
	                         	// If not find any path info, just continue with the rest
	                         	if (path != null) {
	                         		// The configured path is placed before any existing
	                         		// sun.java2d.fontpath value, joined by the platform path
	                         		// separator. For example, path=D:\fonts with an existing value
	                         		// X gives "D:\fonts;X" on Windows.
	                         		String pathOldVal = System.getProperty("sun.java2d.fontpath");
	                         		
	                         		if (pathOldVal == null)
	                         			System.setProperty("sun.java2d.fontpath", path);
	                         		else
	                         			System.setProperty("sun.java2d.fontpath", path + System.getProperty("path.separator") + pathOldVal);
	                         		
	                         	
	                         	}
	                         	// If expect the font option returns from here
	                         	if (expectfontoption) 
	                         		return;
                             	
                             	// If not find any specific font, just continue with the rest
	                         	if (font != null) {
                         	 
                         			// The configured name is compared, ignoring case, with each
                         			// installed font's logical name, face name, locale face name
                         			// and English face name. A match is accepted only if both
                         			// plain and bold fonts at the current size render the whole
                         			// sample; canDisplayUpTo returns -1 for that. The first
                         			// accepted font becomes the UI default and keeps the old style
                         			// and size.
                         			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                         			Font[] allfonts = ge.getAllFonts();
                         			int j=0;
                         			int limit = allfonts.length;
                         			for (j=0; j<limit; j++) {
                         				if (allfonts[j].getName().compareToIgnoreCase(font) == 0 
                         					|| allfonts[j].getFontName().compareToIgnoreCase(font) == 0
                         					|| allfonts[j].getFontName(locale).compareToIgnoreCase(font) == 0
                         				    || allfonts[j].getFontName(Locale.ENGLISH).compareToIgnoreCase(font) == 0){

                         					Font n= new Font(font, Font.PLAIN, fontdef.getSize());
                         					Font b= new Font(font, Font.BOLD, fontdef.getSize());
                         					if (n != null && b != null && n.canDisplayUpTo(testString) == -1 
                         							&& b.canDisplayUpTo(testString) == -1) {
                         						awtwizardui.setDefaultFont(new FontDef(font, fontdef.getStyle(), fontdef.getSize()));
                         						return;
                         					}                         				
                         				}

                         			}


                         			// The loop ends without returning only when j reaches limit,
                         			// so this branch runs whenever no installed font was accepted.
                         			// The wizard is asked to exit with an error, and the thread
                         			// then waits five seconds before returning.
                         			if (j == limit)  {
                         				wizard.exit(-1, "\nError: Unable to find " + font +" font. \nMake sure font name and path are correct in font.ini file.\n");
                                        
                         				Thread.sleep(5000);
                         				return;
                         			} 		
                         				                                                  		
                         	
                         		}
                         		
                            
                        	} 
                        } catch (Exception e) {
                        	// Ignore read errors and continue with the locale-based font selection
                     		if (readIniFile != null) 
                             	try {
                                    readIniFile.close();                              		
                             	} catch( Exception ie) {
                             		// Ignore exception
                             	}                     		
                        } 
                        
                        // Just leave if execute with -font option
                        if (expectfontoption) 
                        	return;
                    
                    
                        // Only Chinese, Japanese and Korean languages go on to the fallback. Other
                        // locales keep the current AWT default font.
                        if (!locale.getLanguage().equals(Locale.CHINESE.getLanguage())
                        		&& !locale.getLanguage().equals(Locale.JAPANESE.getLanguage())
                        		&& !locale.getLanguage().equals(Locale.KOREAN.getLanguage()))
                        
                        	return; // Leave if not Japanese, Korean, Chinese Locale installation
                        
                 		// If the current default font already renders the sample in both plain and
                 		// bold, it is kept.
                 		Font n= new Font(fontdef.getName(), Font.PLAIN, fontdef.getSize());
                 		Font b= new Font(fontdef.getName(), Font.BOLD, fontdef.getSize());
                 		if (n != null && b != null && n.canDisplayUpTo(testString) == -1 
                 						&& b.canDisplayUpTo(testString) == -1) {
                 						return;
                 		}

                        String fontName = null;
                        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                        Font[] allfonts = ge.getAllFonts();
                        for (int j=0; j<allfonts.length; j++) {
                                	// Each installed font is tested twice: once as the instance
                                	// returned by getAllFonts, and once as a bold font built from
                                	// its English face name at that instance's size. Both must
                                	// render the sample. The first font that passes is taken by
                                	// its English face name.
                                	Font f= new Font(allfonts[j].getFontName(Locale.ENGLISH), Font.BOLD, allfonts[j].getSize());
                                	if (f != null && (allfonts[j].canDisplayUpTo(testString) == -1) && (f.canDisplayUpTo(testString) == -1)) {
                                		fontName = allfonts[j].getFontName(Locale.ENGLISH);
                                		break;
                                	}
                                }
                        
                        // The chosen font keeps the original style and size. If no font passes,
                        // the UI font is left as it is and the default locale becomes English.
                        if (fontName != null)
                        	awtwizardui.setDefaultFont(new FontDef(fontName, fontdef.getStyle(), fontdef.getSize()));
                        else {
                        	System.err.println("\nWarning: Could not find any suitable font for current locale. English language will be used.\n");
                        	Locale.setDefault(Locale.ENGLISH);
                        }
                        
                } // end if
                return;
        }
}
