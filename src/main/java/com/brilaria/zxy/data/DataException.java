package com.brilaria.zxy.data;

import com.brilaria.zxy.data.entity.BaseEntity;

/**
 * A response that carries an err_code, handed to observers as an error.
 */
public class DataException extends RuntimeException {
    private final String code;
    private final String description;

    public DataException(BaseEntity entity) {
        super(entity.getErrorMessage());
        this.code = entity.getErrorCode();
        this.description = entity.getErrorDescription();
    }

    /** err_code of the response. */
    public String getCode() {
        return code;
    }

    /** err_description of the response. */
    public String getDescription() {
        return description;
    }
}
