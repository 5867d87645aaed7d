/*
 * Decides whether a product bean applies by checking if a file on the target machine has one of a
 * set of known CRC32 checksums. At build time, build reads each template file, computes its CRC32
 * and stores the values in fileCRC. At install time, evaluateTrueCondition resolves file,
 * checksums its bytes and passes on any match. It then tries again on the content with CR LF pairs
 * collapsed. fileCRC is the only state that links the two phases.
 */
package com.sybase.ismp.ase.productbean.condition;

import com.installshield.product.ProductBeanCondition;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.util.FileUtils;
import com.installshield.util.StringResolverUtil;
import com.sybase.ismp.ase.OSUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public class FileCheckSumCondition extends ProductBeanCondition {

    /**
     * The result starts false and only a checksum match sets it true, so an IOException thrown
     * after a match still returns true through the catch block.
     */
    public boolean evaluateTrueCondition() {
        boolean returnStatus = false;
        try {
            // With no stored checksums there is nothing to compare, so the condition passes; this
            // matches the build-time warning for an empty templateFiles.
            if (fileCRC.length == 0) {
                logEvent(this, "dbg", "templateFiles property is empty -  return true");
                return true;
            }
            // The file path may hold placeholders, which are resolved with the product bean's
            // services on the target machine.
            String fileResolved = getProductBean().getServices().resolveString(file);
            File f = new File(fileResolved);
            // For a missing file no checksum is taken, and the result is returnStatusFileNotExist,
            // which defaults to false.
            if (!f.exists()) {
                logEvent(this, "dbg", fileResolved + " not exist - return " + returnStatusFileNotExist);
                return returnStatusFileNotExist;
            }

            FileInputStream fin = new FileInputStream(f);
            byte[] bytes = FileUtils.readFully(fin);
            CRC32 crc = new CRC32();
            crc.update(bytes);
            // getValue gives the unsigned 32-bit checksum in a long, from 0 to 4294967295, the
            // same form build stores, so plain == comparison works.
            long value = crc.getValue();
            for (int i = 0; i < fileCRC.length; i++) {
                if (fileCRC[i] == value) {
                    returnStatus = true;
                    break;
                }
            }

            // also compare against the file content with CR LF line ends collapsed to LF
            if (OSUtil.isOperatingSystemOk(0)) {
                int mark1 = 13;
                int mark2 = 10;
                // Only a CR directly followed by an LF is counted; a lone CR or a CR as the last
                // byte is kept. For example, a, CR, LF, b, CR gives count 1 and a new length of 4.
                int count = 0;
                for (int i = 0; i < bytes.length; i++)
                    if ((bytes[i] == mark1) && (i + 1 < bytes.length) && (bytes[i + 1] == mark2))
                        count++;
                // The buffer is sized exactly, so index ends at newBytes.length once every pair is
                // collapsed.
                byte[] newBytes = new byte[bytes.length - count];
                int index = 0;
                // On a pair, ++i skips past the CR and copies only the LF. For example, a, CR, LF,
                // b becomes a, LF, b.
                for (int i = 0; i < bytes.length; i++) {
                    if ((bytes[i] == mark1) && (i + 1 < bytes.length) && (bytes[i + 1] == mark2))
                        newBytes[index++] = bytes[++i];
                    else
                        newBytes[index++] = bytes[i];
                }

                CRC32 crc1 = new CRC32();
                crc1.update(newBytes);
                long value1 = crc1.getValue();
                // A match here only ever turns the result true; it never undoes a match from the
                // raw bytes.
                for (int i = 0; i < fileCRC.length; i++) {
                    if (fileCRC[i] == value1) {
                        returnStatus = true;
                        break;
                    }
                }
            }
            logEvent(this, "dbg", getProductBean().getBeanId() + " condition bean return = " + String.valueOf(returnStatus));
            fin.close();
        }
        catch (IOException e) {
            logEvent(this, "err", e);
            return returnStatus;
        }

        return returnStatus;
    }

    public String defaultName() {
        return "File Check Sum Condition";
    }

    /**
     * An evaluate value of 1 gives the must-match wording; any other value gives the doesn't-match
     * wording.
     */
    public String describe() {
        String desc = "";
        if (getEvaluate() == 1) {
            desc = file + " must match one of the checksum.";
        }
        else {
            desc = file + " doesn't match any of the checksum.";
        }
        return desc;
    }

    /**
     * On success, fileCRC[i] holds the checksum of templateFiles[i]. An unresolvable or missing
     * file, or an IOException, cancels the build and leaves fileCRC only partly filled.
     */
    public void build(ProductBuilderSupport support) {
        try {
            // Returning here leaves fileCRC as it was, normally empty, which makes
            // evaluateTrueCondition pass at install time.
            if (templateFiles.length == 0) {
                support.logEvent(this, "wrn", "templateFiles property is empty. Bean ID '" + getProductBean().getBeanId() + "' will always return true");
                return;
            }

            support.putClass("com.installshield.product.conditions.FileExistsProductBeanCondition");
            // The array is replaced on every build, so checksums set earlier through setFileCrc
            // are discarded.
            fileCRC = new long[templateFiles.length];
            for (int i = 0; i < templateFiles.length; i++) {
                // Template paths are resolved on the build machine, not the target machine.
                String resolvedTemplateFile =
                    StringResolverUtil.resolveString(templateFiles[i], "templateFiles", support, this, getProductBean().getServices());
                if (resolvedTemplateFile == null) {
                    support.logEvent(this, "err", "Can't calculate CRC, failed to resolve file '" + templateFiles[i] + "'.");
                    support.setBuildCanceled(true);
                    return;
                }
                File f = new File(resolvedTemplateFile);
                if (!f.exists()) {
                    support.logEvent(this, "err", "Can't calculate CRC, file " + resolvedTemplateFile + " not exist.");
                    support.setBuildCanceled(true);
                    return;
                }

                FileInputStream fin = new FileInputStream(f);
                byte[] bytes = FileUtils.readFully(fin);
                CRC32 crc = new CRC32();
                crc.update(bytes);
                support.logEvent(this, "msg1", "CRC : " + resolvedTemplateFile + " = " + String.valueOf(crc.getValue()));
                fileCRC[i] = crc.getValue();
                fin.close();
            }
        }
        catch (IOException e) {
            support.logEvent(this, "err", e);
            support.setBuildCanceled(true);
            return;
        }
    }

    public void setFile(String s) {
        file = s;
    }

    public String getFile() {
        return file;
    }

    public void setReturnStatusFileNotExist(boolean b) {
        returnStatusFileNotExist = b;
    }

    public boolean getReturnStatusFileNotExist() {
        return returnStatusFileNotExist;
    }

    public void setTemplateFiles(String[] s) {
        templateFiles = s;
    }

    public String[] getTemplateFiles() {
        return templateFiles;
    }

    public void setFileCrc(long l[]) {
    	fileCRC =l;
    }

    public long[]  getFileCrc() {
    	return fileCRC;
    }
    
    // ////////////// Data Members //////////////
    String file = "";
    /**
     * Paths of reference files whose checksums are accepted.
     */
    String[] templateFiles = new String[0];
    /**
     * The result when the checked file does not exist.
     */
    boolean returnStatusFileNotExist = false;
    
    /* CRC values of the template files, calculated at build time */
    long[] fileCRC=new long[0];
}
