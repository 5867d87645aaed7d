/*
 * Checks how the installer applies conditions. A console run of the conditions definition must
 * print SHOWN exactly three times and never SKIPPED, and a silent run of the exclusive definition
 * must fail with exit code 1 and a refusal message. SybExpression.evaluate is also called
 * directly, to test precedence, numeric comparison and blank input.
 */
package com.installshield.wizardx.conditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardRun;
import com.sybase.ismp.ase.SybExpression;

import org.junit.Test;

public class ConditionsTest
{
    @Test
    public void beansShowOnlyWhenTheirConditionsHold() throws Exception
    {
        WizardRun r = WizardRun.run( "conditions", "1\n1\n3\n", "-console" );
        assertEquals( r.output, 0, r.exitCode );
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences even when SHOWN ends the output: "aSHOWNbSHOWN" gives 3 pieces, so
        // 2.
        assertEquals( r.output, 3, r.output.split( "SHOWN", -1 ).length - 1 );
        assertFalse( r.output, r.output.contains( "SKIPPED" ) );
    }

    @Test
    public void exclusiveSequenceRefusesOtherBeans() throws Exception
    {
        WizardRun r = WizardRun.run( "exclusive", "", "-silent" );
        assertEquals( 1, r.exitCode );
        assertTrue( r.output, r.output.contains( "WizardAction is not allowed in sequence root" ) );
    }

    @Test
    public void expressionsTakePrecedenceFromTheLeftAndCompareNumbersAsNumbers()
    {
        assertTrue( SybExpression.evaluate( "1 == 1 && 2 == 2" ) );
        // && binds tighter than ||, so this is true || (false && false), which is true; the
        // parentheses on the next line give true && false instead.
        assertTrue( SybExpression.evaluate( "true || false && false" ) );
        assertFalse( SybExpression.evaluate( "( true || false ) && false" ) );
        // Comparisons group from the left: 1 == 2 gives false, and false == false gives true.
        assertTrue( SybExpression.evaluate( "1 == 2 == false" ) );
        assertTrue( SybExpression.evaluate( "10 > 9 && 9 <= 10 && 007 >= 7" ) );
        assertFalse( SybExpression.evaluate( "10 < 9" ) );
        assertTrue( SybExpression.evaluate( "abc < abd" ) );
    }

    @Test
    public void aBlankExpressionHoldsLikeAnEmptyOne()
    {
        // Blank input, and parentheses holding nothing, both evaluate to true.
        assertTrue( SybExpression.evaluate( " " ) );
        assertTrue( SybExpression.evaluate( "( )" ) );
    }
}
