<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the print XML (Point, its Title and its Section elements) into an HTML page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" encoding="UTF-8" indent="yes" />

    <xsl:template match="/Point">
        <html>
            <head>
                <title><xsl:value-of select="Title" /></title>
                <style>p { white-space: pre-wrap; }</style>
            </head>
            <body>
                <h1><xsl:value-of select="Title" /></h1>
                <xsl:for-each select="Section">
                    <h3><xsl:value-of select="@id" /></h3>
                    <p><xsl:value-of select="." /></p>
                </xsl:for-each>
            </body>
        </html>
    </xsl:template>
</xsl:stylesheet>
