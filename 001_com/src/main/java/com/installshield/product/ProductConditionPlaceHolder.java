package com.installshield.product;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.qjml.PropertyAccessible;
import com.installshield.qjml.QPlaceHolder;

import java.util.Dictionary;
import java.util.Properties;

/**
 * Placeholder bean for product beans conditioned by ProductBeanCondition.
 */
public class ProductConditionPlaceHolder extends ProductBeanCondition implements PropertyAccessible, QPlaceHolder {
    /**
     * Defaults to true, so an unresolved placeholder evaluates as met.
     */
    private boolean trueCondition = true;
    /**
     * Message and class name start empty and are null only if a setter stores null.
     */
    private String message = "";
    private String className = "";
    /**
     * getPlaceHolderProperties returns this object itself, so callers edit this placeholder's own
     * properties.
     */
    private Properties properties = new Properties();

    /**
     * Logs an error, since place holders must be resolved before building.
     */
    @Override
    public void build(ProductBuilderSupport bs) {
        ((ArchiveBuilderSupport)bs).logEvent(this, "err", "Product condition place holders must be resolved before building");
    }

    @Override
    public String defaultName() {
        return "default";
    }

    /**
     * Get the description of this bean.
     *
     * @return The description of this bean.
     */
    @Override
    public String describe() {
        return "";
    }

    /**
     * Determine whether the condition is true.
     *
     * @return True if the condition is met; otherwise, false.
     */
    @Override
    protected boolean evaluateTrueCondition() {
        // Returns the stored flag; neither the class name nor the properties are evaluated here.
        return this.trueCondition;
    }

    /**
     * Get the class name of the product condition.
     *
     * @return the class name of the product condition.
     */
    public String getClassName() {
        return this.className;
    }

    /**
     * Get the place holder message.
     *
     * @return The place holder message.
     */
    public String getPlaceHolderMessage() {
        return this.message;
    }

    /**
     * Get the placeholder properties for this place holder.
     */
    @Override
    public Dictionary getPlaceHolderProperties() {
        return this.properties;
    }

    /**
     * Get the 'true' condition.
     *
     * @return the 'true' condition.
     */
    public boolean getTrueCondition() {
        return this.trueCondition;
    }

    /**
     * Set the class name of the product condition.
     *
     * @param className the class name of the product condition.
     */
    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Set the place holder message.
     *
     * @param message the place holder message.
     */
    public void setPlaceHolderMessage(String message) {
        this.message = message;
    }

    /**
     * Set the 'true' condition.
     *
     * @param trueCondition The 'true' condition.
     */
    public void setTrueCondition(boolean trueCondition) {
        this.trueCondition = trueCondition;
    }
}
