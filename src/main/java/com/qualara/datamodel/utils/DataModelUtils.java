/*
 * Looks up list-structured fields of a data model, returning the first match in the order
 * getFields yields them, or null when the model or its field collection is null or nothing
 * matches.
 */
package com.qualara.datamodel.utils;

import com.qualara.datamodel.DataModel;
import com.qualara.datamodel.Field;
import com.qualara.datamodel.Structure;

public final class DataModelUtils {
    private DataModelUtils() {
    }

    public static Field getFirstListField(DataModel dataModel) {
        Field result = null;
        if (dataModel != null && dataModel.getFields() != null) {
            for (Field field : dataModel.getFields()) {
                if (field.getStructure() == Structure.LIST) {
                    result = field;
                    break;
                }
            }
        }

        return result;
    }

    public static Field getFirstNestedListField(DataModel dataModel) {
        Field result = null;
        if (dataModel != null && dataModel.getFields() != null) {
            for (Field field : dataModel.getFields()) {
                // The short-circuit means depth is read only for list fields, where it must be
                // non-null; depth 0 is skipped, so a list field of depth 1 or more qualifies.
                if (field.getStructure() == Structure.LIST && field.getDepth().intValue() > 0) {
                    result = field;
                    break;
                }
            }
        }

        return result;
    }

}
