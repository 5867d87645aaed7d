/*
 * Builds a directory input from an editable text input and a Browse button, placed side by side in
 * the graphical view. The chooser opens at the current text and writes back an absolute path only
 * when the user approves; the console run goes straight to the text input.
 */
package com.installshield.wizardx.ui;

import com.installshield.util.LocalizedStringResolver;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;

/**
 * A directory input: a text input with a Browse button that opens a directory chooser in the
 * graphical view, and a prompt on the console. The text input itself is reached through
 * getInputComponent.
 */
public class DirectoryInputComponent extends AbstractUIComponent implements ConsoleUIComponent
{
    /**
     * Created once in the constructor and kept across createComponentUI calls, so text set at any
     * time lives here.
     */
    private TextInputComponent inputComponent;

    public DirectoryInputComponent( String directory )
    {
        inputComponent = new TextInputComponent( directory, true );
    }

    public TextInputComponent getInputComponent()
    {
        return inputComponent;
    }

    public void createComponentUI()
    {
        // Clears earlier children so that a repeated call does not add a second input and button.
        removeAll();
        inputComponent.createComponentUI();
        JButton browse = new JButton( LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources", "browse" ) );
        browse.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                JFileChooser chooser = new JFileChooser( new File( inputComponent.getText() ) );
                chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
                if ( chooser.showOpenDialog( DirectoryInputComponent.this ) == JFileChooser.APPROVE_OPTION )
                {
                    // Cancelling the chooser leaves the text unchanged.
                    inputComponent.setText( chooser.getSelectedFile().getAbsolutePath() );
                }
            }
        } );
        add( inputComponent, BorderLayout.CENTER );
        add( browse, BorderLayout.EAST );
    }

    public void consoleInteraction()
    {
        // The input is editable, so this prompts with the current text as the default.
        inputComponent.consoleInteraction();
    }
}
