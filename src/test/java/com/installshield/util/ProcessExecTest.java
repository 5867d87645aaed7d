/*
 * Runs a shell command through ProcessExec with output and error sent to files in a directory that
 * does not yet exist. It checks the exit code, both files' contents and the paths the exec reports
 * having created.
 */
package com.installshield.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class ProcessExecTest
{
    @Test
    public void outputAndErrorGoToTheirFilesInNewDirectories() throws Exception
    {
        File dir = new File( Files.createTempDirectory( "exec" ).toFile(), "logs" );
        // The command writes one line to each stream and exits with 4, which executeProcess must
        // return.
        ProcessExec exec = new ProcessExec( "/bin/sh", new String[] { "-c", "echo out; echo err >&2; exit 4" } );
        exec.setOutputFileName( dir + "/out.log" );
        exec.setErrorFileName( dir + "/err.log" );
        assertEquals( 4, exec.executeProcess() );
        assertEquals( "out\n", new String( Files.readAllBytes( new File( dir, "out.log" ).toPath() ) ) );
        assertEquals( "err\n", new String( Files.readAllBytes( new File( dir, "err.log" ).toPath() ) ) );
        // the directory is created (and recorded) once, by whichever stream comes first
        String[] created = exec.getCreatedPaths();
        // Sorted because the recording order depends on which stream opens first.
        Arrays.sort( created );
        assertArrayEquals( new String[] { dir.getPath(), dir + "/err.log", dir + "/out.log" }, created );
    }
}
