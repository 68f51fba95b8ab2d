/*
 * Computes a map of feature values for a document by evaluating JavaScript expressions against the
 * metadata given when the job was queued. The default constructor loads name-to-expression pairs
 * from the templater.properties classpath resource. getFeatures runs every expression with the
 * QUEUED stage map bound as metadata and returns an immutable map keyed by the same names. One
 * Nashorn engine is shared across calls, but each call gets its own bindings.
 */
package com.brirarix.cognitive.core;

import com.brirarix.cognitive.api.DocumentMetadata;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.SimpleScriptContext;

public class ProvidedFeaturesTemplater {

    private final Map<String, String> valueTemplates;
    private final ScriptEngine engine;

    public ProvidedFeaturesTemplater(){
        this(parseResource("/templater.properties"));
    }

    public ProvidedFeaturesTemplater(Map<String, String> valueTemplates){
        this.valueTemplates = valueTemplates;
        // getEngineByName returns null on a Java runtime that has no Nashorn engine, and the
        // templater then fails on its first getFeatures call.
        this.engine = new ScriptEngineManager().getEngineByName("nashorn");
    }

    public Map<String,Object> getFeatures(DocumentMetadata doc){
        Map<String, Object> queued = (Map<String, Object>) doc.getStages().get(DocumentMetadata.ProcessingStatus.QUEUED.name());
        ScriptContext ctx = new SimpleScriptContext();
        // Fresh engine-scope bindings for each call keep variables set by one document's scripts
        // from showing up in the next document's.
        ctx.setBindings(engine.createBindings(), ScriptContext.ENGINE_SCOPE);
        ctx.setAttribute("metadata",queued, ScriptContext.ENGINE_SCOPE);

        ImmutableMap.Builder<String,Object> builder = new ImmutableMap.Builder<>();
        valueTemplates.forEach((k,v) -> {
            try {
                // The script's result becomes the value under the same key; for example, the
                // template metadata.lang yields the lang entry of the QUEUED map. A null result
                // makes ImmutableMap.Builder.put throw, and this is reported the same way as a
                // script error.
                Object templated = engine.eval(v, ctx);
                builder.put(k,templated);
            } catch (Exception e){
                // One failing expression aborts the whole call, and no partial map is returned.
                throw  new RuntimeException("Unable to template value " + v);
            }
        });
        return builder.build();
    }

    /**
     * The resource path is absolute on the classpath. A missing resource gives a null stream, load
     * then throws NullPointerException, and that exception is not wrapped by the IOException
     * handler.
     */
    public static Map<String,String> parseResource(String resource)
    {
        try (InputStream in = ProvidedFeaturesTemplater.class.getResourceAsStream(resource))
        {
            final Properties properties = new Properties();
            properties.load(in);

            return properties.entrySet().stream()
                    .collect(Collectors.toMap(
                            x -> x.getKey().toString(),
                            x -> x.getValue().toString())
                    );
        }
        catch (IOException e)
        {
            throw new RuntimeException("Unable to load configuration for features templating", e);
        }
    }

}
