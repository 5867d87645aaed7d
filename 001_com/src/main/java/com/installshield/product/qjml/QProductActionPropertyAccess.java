package com.installshield.product.qjml;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductBeanPlaceHolder;
import com.installshield.qjml.QProperty;
import com.installshield.qjml.QPropertyAccess;
import com.jxml.quick.QContext;
import com.jxml.quick.QPE;
import com.jxml.quick.access.QIterator;
import com.jxml.quick.tf.QTargetFactory;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Parents arrive wrapped in QProductActionWrapper; properties and iterators work on the wrapped
 * ProductAction.
 */
public class QProductActionPropertyAccess extends QPropertyAccess {

    /**
     *  This method adds the given property to the parent bean.
     */
    public void add(Object parent, QTargetFactory targetFactory, Object obj, QContext context) throws QPE {
        if (!(parent instanceof QProductActionWrapper))
            throw new QPE("type mismatch: expected parent to be of type QProductActionWrapper", context);

        if (!(obj instanceof QProperty))
            throw new QPE("type mismatch: expected parent to be of type QProperty", context);

        // Properties are applied to the unwrapped bean, not to the wrapper.
        ProductAction bean = ((QProductActionWrapper) parent).getBean(context);
        QProperty prop = (QProperty) obj;

        // try adding to parent directly
        if (prop.writeToParent(bean, context)) {
            // success!
            return;
        }

        // check if parent is product bean place holder
        if (bean instanceof ProductBeanPlaceHolder) {
            // add this property to the place holder
            Hashtable htable = (Properties) ((ProductBeanPlaceHolder) bean).getPlaceHolderProperties();
            // Reached only when writeToParent declined. A placeholder keeps the property in its
            // own table keyed by name, so a later property with the same name replaces an earlier
            // one. If the bean is not a placeholder, the property is dropped without error.
            try {
                // Typed properties store the converted value; untyped ones store the raw QText.
                if (prop.getType() != null) {
                    htable.put(prop.getName(), prop.getValue(context));
                } else {
                    htable.put(prop.getName(), prop.getQText());
                }
            } catch (Exception e) {
                // Any failure while reading the value is rethrown as QPE with the current context.
                throw new QPE(e, context);
            }
        }
    }

    /**
     *  This method returns a newly allocated iterator
     */
    public QIterator createIterator() {
        return new QProductActionPropertyIterator();
    }

    /**
     *  This method sets the parent for the specified iterator.  Subclasses
     *  should provide type checking to ensure that the given parent is of
     *  the appropriate type.  If the parent is not of the appropriate type,
     *  then this method should throw an exception.
     *
     *  @param context A reference to the current context.
     *
     *  @exception QPE This method may throw a quick-parser exception if a
     *  problem occurs.  A problem might occur if the type of the parent passed
     *  in is not acceptable.
     */
    public void setIteratorParent(QIterator iterator, Object parent, QTargetFactory targetFactory, QContext context) throws QPE {
        if (parent instanceof QProductActionWrapper) {
            // The iterator's parent is the unwrapped bean.
            super.setIteratorParent(iterator, ((QProductActionWrapper) parent).getBean(context), targetFactory, context);
        } else {
            throw new QPE("type mismatch: expected parent to be of type QProductActionWrapper", context);
        }
    }
}
