package com.syvirel.fwk.types.impl;

import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.syvirel.fwk.types.ITransfer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;
import javassist.CtNewMethod;

/**
 * <p>
 * Compiler of transfers.
 * </p>
 *
 */
public class TransferCompiler {

	// === Static elements === //
	/**
	 * Cache containing classes of transfers already instantiated
	 */
	final static Map<Class<?>, Class<? extends ITransfer>> transferClasses = new HashMap<>();

  /**
    * Factory constructing an optimal transfer for a pojo passed as parameter.
    *
    * @param targetClass class for which a transfer must be compiled
    */
	public static synchronized ITransfer compile(Class<?> targetClass) {

		// Return a new transfer if its class is already present in cache.
		// Otherwise, compile and cache it.
		Class<? extends ITransfer> transferClass = transferClasses.get(targetClass);
		// The cache holds classes, not instances, so every call returns a fresh transfer with its
		// own activation state.
		if (transferClass != null) {
			try {
				return transferClass.getDeclaredConstructor().newInstance();
			} catch (Exception err) {
        throw new IxdaRoRuntimeException("Transfer class could not be instantiated.", err);
      }
		}

		// We need to instantiate the transfer class
		// for the target class => compile a transfer class

		// Extract proxy setters
		Map<String, Method> setters = extractSetters(targetClass);

		// Prepare the class pool used to build the transfer class
	    ClassPool classPool = ClassPool.getDefault();
	    // Lets the pool find the target class when it was loaded by a class loader other than the
	    // pool's default one.
	    classPool.insertClassPath(new ClassClassPath(targetClass));
		try {

        		// Grab the abstract transfer class to extend it
        		CtClass baseClass = classPool.get(AbstractTransfer.class.getName());

        		// Create the transfer class
        		CtClass proxyClass = classPool.makeClass(targetClass.getName() + "_Transfer", baseClass);

        		// Build the transfer() method
        		StringBuilder transferBody = new StringBuilder("{\r");

        		// Analyze all setters and create corresponding fields and setters
        		for(Method originalSetter : setters.values()) {

        			// Grab setter parameter type
        			Class<?> fieldClass = originalSetter.getParameterTypes()[0];

        			// Create a corresponding field in the proxy class
        			CtClass fieldType = classPool.get(fieldClass.getName());
        			// Drops the "set" prefix, so setFoo produces a field named Foo; two setters
        			// with the same name but different parameter types collide because the map
        			// keys on method name.
        			String fieldName = originalSetter.getName().substring(3);
            		CtField field = new CtField(fieldType, fieldName, proxyClass);
            		proxyClass.addField(field);

            		// Create a setter in the proxy class which sets the field value,
            		// and activate the field
            		CtClass[] parameters = { fieldType };
            		// Each generated setter records the field as activated, so transfer() only
            		// copies values that were explicitly set.
            		String setterBody = "{ this." + fieldName + " = $1; activate(\"" + fieldName + "\"); }";
            		CtMethod setter = CtNewMethod.make(
            				CtClass.voidType,
            				originalSetter.getName(),
            				parameters,
            				new CtClass[0],
            				setterBody,
            				proxyClass);
            		proxyClass.addMethod(setter);

            		// Update transfer() method with a call to the setter
            		String transferBodyContribution = "if(isActivated(\"" + fieldName + "\")) ((" + targetClass.getName() + ") $1)." + setter.getName() + "(" + fieldName + ");";
            		// The target is cast to targetClass, so transfer() must only be given
            		// instances of the compiled class or it throws ClassCastException.
            		transferBody.append(transferBodyContribution).append("\r");
        		}

        		// Create the transfer() method
        		transferBody.append("}");
        		CtClass objectClass = classPool.get(Object.class.getName());
        		CtMethod transfer = CtNewMethod.make(
        				CtClass.voidType,
        				"transfer",
        				new CtClass[] { objectClass },
        				new CtClass[0],
        				transferBody.toString(),
        				proxyClass);
        		proxyClass.addMethod(transfer);

        		// Convert the proxy to a Java class
        		Class<? extends ITransfer> javaClass = (Class<? extends ITransfer>) proxyClass.toClass(targetClass);

        		// Cache it
        		transferClasses.put(targetClass, javaClass);

        		return javaClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
      throw new IxdaRoRuntimeException("Failure during transfer compilation for " + targetClass, e);
    }
	}

	/**
	 * This method allows to extract the public setters of a class.
	 *
	 * @return the setters of class <code>cls</code>, by method name
	 */
	public static Map<String, Method> extractSetters(Class<?> cls) {

	    Map<String, Method> setters = new HashMap<String, Method>();

	    // getMethods returns only public methods, including inherited ones, so overridden setters
	    // appear once per signature.
	    Method[] methods = cls.getMethods();

	    for (Method method : methods) {

			// Extract method name and check it has the correct prefix
			String methodName = method.getName();
			if (!methodName.startsWith("set")) {
				continue;
			}

			// Extract method flags and check it's public
			int methodFlags = method.getModifiers();
			if (!Modifier.isPublic(methodFlags)) {
				continue;
			}

			// Check it declares no exceptions, takes one parameter and returns void
			Class<?>[] exceptions = method.getExceptionTypes();
			Class<?>[] parameters = method.getParameterTypes();
			Class<?> returnType = method.getReturnType();

			// Only plain one-argument void setters with no declared exceptions are kept; anything
			// else cannot be called through the generated setter body.
			if (exceptions.length > 0 || parameters.length != 1 || !"void".equals(returnType.getName())) {
				continue;
			}

			// Keep the setter
			setters.put(method.getName(), method);
	    }

	    return setters;
	}
}
