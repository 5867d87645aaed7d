package com.sybase.ismp.ase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * Evaluates simple infix expressions in two passes. It first converts them to a postfix list with
 * an operator stack, then evaluates that list on a stack of strings.
 */
public class SybExpression
{
    final static String SPACE = " ";
    final static String OPEN_BRACKET = "(";
    final static String CLOSE_BRACKET = ")";
    final static String EQUAL = "==";
    final static String NOT_EQUAL = "!=";
    final static String OR = "||";
    final static String AND = "&&";

    final static String GREATER = ">";
    final static String GREATER_EQUAL = ">=";
    final static String LESS = "<";
    final static String LESS_EQUAL = "<=";

    /**
     * Only spaces and brackets split tokens, so operators must be surrounded by spaces. "1 == 2"
     * is an expression, while "1==2" is one operand and evaluates to false.
     */
    final static String DELIMITERS = SPACE + OPEN_BRACKET + CLOSE_BRACKET;

    final static String TRUE = "true";
    final static String FALSE = "false";

    private SybExpression() { }

    /**
     * Tells whether the parameter is one of the supported operators.
     *
     * @return   true if c is an operator.
     */
    private static boolean isOperator(String c)
    {
        return (c.equals(EQUAL)
            || c.equals(NOT_EQUAL)
            || c.equals(OR)
            || c.equals(AND)
            || c.equals(GREATER_EQUAL)
            || c.equals(GREATER)
            || c.equals(LESS_EQUAL)
            || c.equals(LESS)
            );
    }

    private static boolean isBracket(String c)
    {
        return (c.equals(OPEN_BRACKET) || c.equals(CLOSE_BRACKET));
    }

    /**
     * Calculates the precedence of the parameter.
     * <UL>
     *   <LI>0 - || logical or</LI>
     *   <LI>1 - && logical and</LI>
     *   <LI>2 - == or != equal, not equal</LI>
     *   <LI>3 - > >= < <= </LI>
     *   <LI>-1 - brackets</LI>
     * </UL>
     *
     * @return   The calculated precedence value, or -1 if c is not an operator.
     */
    private static int precedence(String c)
    {
        // Brackets get the lowest value, so the operator loop in evaluate never pops an open
        // bracket.
        if (isBracket(c))                                                       // -1
        {
            return -1;
        }
        else if (c.equals(GREATER)
            || c.equals(GREATER_EQUAL)
            || c.equals(LESS)
            || c.equals(LESS_EQUAL))                                            // 3
        {
            return 3;
        }
        else if (c.equals(EQUAL)
            || c.equals(NOT_EQUAL))                                             // 2
        {
            return 2;
        }
        else if (c.equals(AND))                                                 // 1
        {
            return 1;
        }
        else if (c.equals(OR))                                                  // 0
        {
            return 0;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Compares two operands as numbers when both are numbers, else as text ignoring case.
     */
    private static int compare(String operand1, String operand2)
    {
        try
        {
            return new BigDecimal(operand1).compareTo(new BigDecimal(operand2));
        }
        catch (NumberFormatException nfe)
        {
            return operand1.compareToIgnoreCase(operand2);
        }
    }

    /**
     * This function evalutes the expression that is passed in and returns true of the criteria is met, false if otherwise.
     * The expression can be made up of booleans, integers, AND, OR, equal, not equal and comparison operators and brackets.
     *
     * @param expression    Something like "(1==2) || (1==1)"
     * @return      true if the expression is evaluated to be true, false if otherwise.
     */
    public static boolean evaluate(String expression)
    {
        // A null or empty expression counts as met.
        if ((expression == null) || (expression.length() == 0))
        {
            return true;
        }

        // Collects the tokens read so far, used only to point at the offending bracket in the
        // error output.
        StringBuffer debugout = new StringBuffer();

        ArrayList list = new ArrayList();
        Stack operatorStack = new Stack();

        // returnDelims is true, so spaces and brackets come back as tokens. Spaces are skipped and
        // brackets drive the stack.
        StringTokenizer tokenizer = new StringTokenizer(expression, DELIMITERS, true);
        
        while (tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken();
            
            debugout.append(token);
            
            // if it's a space, then forget about this space
            if (token.equals(SPACE))
            {
                continue;
            }
            
            // Operands stay raw strings; only the comparisons read two numbers as numbers.
            if ((!isOperator(token)) && (!isBracket(token)))
            {
                list.add(token); // Operands go straight to the list, not the stack
            }
            else if (token.equals(OPEN_BRACKET))	// if it's an open bracket, go straight to the stack
            {
                operatorStack.push(token);
            }
            else if (isOperator(token))
            {
                // Pop off all the operators in the stack with precedence
                // higher than or equal to the operator token, send them to the output list
                while ((!operatorStack.empty())
                    && (precedence(token) <= precedence(operatorStack.peek().toString())))
                {
                    // An open bracket stops the loop.
                    list.add(operatorStack.pop());
                }

                // Push current operator (token) to operator stack
                operatorStack.push(token);
            }
            else if (token.equals(CLOSE_BRACKET))
            {
                // Pop off the stack until an OPEN_BRACKET is found
                while ((!operatorStack.empty()) && (!(operatorStack.peek().toString().equals(OPEN_BRACKET))))
                {
                    list.add(operatorStack.pop());
                }

                try
                {
                    // With no open bracket left the stack is empty, and this pop throws. The
                    // expression is then reported and treated as true.
                    operatorStack.pop();
                    // remove the open bracket from the operatorStack
                }
                catch (EmptyStackException ese)
                {
                    ese.printStackTrace();
                    System.err.println("Malformed expression: Closing bracket found with no corresponding opening bracket.");
                    System.err.println(expression);
                    System.err.println(debugout.toString() + " <- offending bracket");
                    return true;
                }
            }
        }

        // Pop off any remaining operators from the operator stack,
        // and add them to the postfix notation string.
        while (!operatorStack.empty())
        {
            // An unmatched open bracket is only reported, not rejected. It still goes into the
            // list, where it is treated as an operand.
            if (operatorStack.peek().toString().equals(OPEN_BRACKET))
            {
                new Exception("Malformed expression: Opening bracket found with no corresponding closing bracket in expression: " + expression).printStackTrace();
            }
            list.add(operatorStack.pop());
        }

        ////////////////////////////////////// EVALUATE //////////////////////////////////////
        Stack evalStack = new Stack();
        // The final answer is taken from the stack, not from this variable.
        String evalResult = "true";
        for (int result = 0; result < list.size(); result++)
        {
            String currentToken = list.get(result).toString();
            
            if (!isOperator(currentToken))
            {
                // Operands go onto the evaluation stack
                evalStack.push(currentToken);
            }
            else
            {
                // pop two operands from the evaluation stack
                String operand2 = evalStack.pop().toString();
                // operand2 is the right-hand side because it was pushed last. An operator without
                // two operands makes pop throw EmptyStackException, which is not caught here.
                String operand1 = evalStack.pop().toString();
                
                if (currentToken.equals(EQUAL))
                {
                    // Equality is a case-insensitive string comparison. "TRUE == true" is true,
                    // but "1 == 01" is false.
                    if (operand2.compareToIgnoreCase(operand1) == 0)
                    {
                        evalResult = TRUE;
                    }
                    else
                    {
                        evalResult = FALSE;
                    }
                }
                else if (currentToken.equals(NOT_EQUAL))
                {
                    if (operand2.compareToIgnoreCase(operand1) != 0)
                    {
                        evalResult = TRUE;
                    }
                    else
                    {
                        evalResult = FALSE;
                    }
                }
                else if (currentToken.equals(OR))
                {
                    // Any operand other than "true" (in any case) counts as false, so "yes || 0"
                    // is false.
                    if (operand2.equalsIgnoreCase(TRUE)
                        || operand1.equalsIgnoreCase(TRUE))
                    {
                        evalResult = TRUE;
                    }
                    else
                    {
                        evalResult = FALSE;
                    }
                }
                else if (currentToken.equals(AND))
                {
                    if (operand2.equalsIgnoreCase(TRUE)
                        && operand1.equalsIgnoreCase(TRUE))
                    {
                        evalResult = TRUE;
                    }
                    else
                    {
                        evalResult = FALSE;
                    }
                }
                else if (currentToken.equals(GREATER))
                {
                    if (compare(operand1, operand2) > 0)
                    {
                        evalResult = TRUE;
                    }
                    else
                    {
                        evalResult = FALSE;
                    }
                }
                else if (currentToken.equals(GREATER_EQUAL))
                {
                    if (compare(operand1, operand2) >= 0)
                    {
                        evalResult = TRUE;
                    }
                    else
                    {
                        evalResult = FALSE;
                    }
                }
                else if (currentToken.equals(LESS))
                {
                    if (compare(operand1, operand2) < 0)
                    {
                        evalResult = TRUE;
                    }
                    else
                    {
                        evalResult = FALSE;
                    }
                }
                else if (currentToken.equals(LESS_EQUAL))
                {
                    if (compare(operand1, operand2) <= 0)
                    {
                        evalResult = TRUE;
                    }
                    else
                    {
                        evalResult = FALSE;
                    }
                }
                
                // Finally, push the result of this calculation onto the stack (as a String)
                evalStack.push(evalResult);
            }
        }

        // The last value on the stack is the result. A lone operand such as "True" is returned as
        // is and compared case-insensitively.
        // An expression with no operands counts as met, like an empty one.
        if (evalStack.empty())
        {
            return true;
        }
        String stringResult = evalStack.pop().toString();
        
        return stringResult.equalsIgnoreCase(TRUE);
    }

    public static void main(String[] args)
    {
        int in = args.length;

        StringBuffer sb = new StringBuffer();

        for (int x = 0; x < in; x++)
        {
            // Each argument gets a leading space so it becomes its own token. For example, the
            // arguments 1 == 1 print " 1 == 1 = true".
            sb.append(" " + args[x]);
        }

        String teststring = sb.toString();

        boolean result = SybExpression.evaluate(teststring);
        System.out.println(teststring + " = " + new Boolean(result).toString());
    }

}
