/**
 * Registers the Hibernate type "encrypted", so string properties using it pass through Jasypt's
 * EncryptedStringType with the encryptor registered as hibernateStringEncryptor.
 */
@TypeDefs(@TypeDef(name = "encrypted", typeClass = EncryptedStringType.class, parameters = @Parameter(name = "encryptorRegisteredName", value = "hibernateStringEncryptor")))
package com.obvoza.pospay.client.data;

import org.hibernate.annotations.Parameter;
import org.hibernate.annotations.TypeDef;
import org.hibernate.annotations.TypeDefs;
import org.jasypt.hibernate4.type.EncryptedStringType;
