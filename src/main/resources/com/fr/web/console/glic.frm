<?xml version="1.0" encoding="UTF-8"?>
<Form>
  <Layout class="com.fr.form.ui.container.WAbsoluteLayout">
    <WidgetAttr/>
    <Widget class="com.fr.form.ui.Label" x="10" y="10" width="200" height="21">
      <WidgetName name="state"/>
      <WidgetAttr/>
      <LabelAttr textalign="0" autoline="true"/>
      <widgetValue>
        <O><![CDATA[Unregistered]]></O>
      </widgetValue>
    </Widget>
    <Widget class="com.fr.form.ui.TextEditor" x="10" y="40" width="200" height="21">
      <WidgetName name="COMPANYNAME"/>
      <WidgetAttr/>
      <TextAttr/>
    </Widget>
    <Widget class="com.fr.form.ui.TextEditor" x="10" y="70" width="200" height="21">
      <WidgetName name="PROJECTNAME"/>
      <WidgetAttr/>
      <TextAttr/>
    </Widget>
  </Layout>
</Form>