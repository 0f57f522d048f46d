// Runs in generate-sources (gmavenplus). Maven puts no AAR on a class path, so each resolved AAR is unpacked under
// target/aars and its artifact is pointed at its classes.jar. Debian's aapt then packages src/main/res with the AARs'
// res/ and generates R for the app and for every library package; Robolectric finds the result through
// com/android/tools/test_config.properties.
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def target = new File(project.build.directory)
def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dest, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { it << z.getInputStream(e) }
        }
    }
}
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
def libRes = []
def libPackages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aars/${a.groupId}_${a.artifactId}-${a.version}")
    def classes = new File(dir, 'classes-all.jar')
    if (!classes.exists()) {
        unzip(a.file, dir)
        // emoji2 keeps classes in libs/*.jar too: all go into one jar.
        def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
        def seen = [] as Set
        new ZipOutputStream(new FileOutputStream(classes)).withCloseable { zos ->
            jars.findAll { it.exists() }.each { j ->
                new ZipFile(j).withCloseable { z ->
                    z.entries().findAll { !it.directory && seen.add(it.name) }.each { e ->
                        zos.putNextEntry(new ZipEntry(e.name))
                        zos << z.getInputStream(e)
                        zos.closeEntry()
                    }
                }
            }
        }
        // AARs are built with aapt2; aapt 1 only reads ids declared as items.
        def res = new File(dir, 'res')
        if (res.isDirectory()) res.eachDirMatch(~/values.*/) { vd ->
            vd.eachFileMatch(~/.*\.xml/) { f ->
                f.text = f.text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            }
        }
    }
    a.file = classes
    a.artifactHandler = jarHandler
    def rtxt = new File(dir, 'R.txt')
    if (rtxt.exists() && rtxt.length() > 0 && new File(dir, 'res').isDirectory()) {
        libRes << new File(dir, 'res').path
        libPackages << ((new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1])
    }
}

def run = { List cmd ->
    def p = cmd.execute()
    def out = new StringBuilder()
    p.consumeProcessOutput(out, out)
    if (p.waitFor() != 0) throw new IllegalStateException("${cmd.take(3).join(' ')} failed:\n$out")
}

// androidx.core names android:lStar (API 31), which the API 29 framework-res lacks: a one-attribute stub package
// pinned to the attribute's real id supplies it.
def stub = new File(target, 'android-lstar')
new File(stub, 'res/values').mkdirs()
new File(stub, 'AndroidManifest.xml').text = '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>'
new File(stub, 'res/values/attrs.xml').text =
    '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>'
run(['aapt', 'package', '-f', '-x', '-M', "$stub/AndroidManifest.xml", '-S', "$stub/res", '-F', "$stub/lstar.apk"])

def base = project.basedir
def gen = new File(target, 'generated-sources/r')
gen.mkdirs()
def apk = new File(target, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '--no-version-vectors',
           '-M', "$base/src/main/AndroidManifest.xml", '-I', project.properties['framework.res'], '-I', "$stub/lstar.apk",
           '-S', "$base/src/main/res"]
libRes.each { cmd += ['-S', it] }
cmd += ['-J', gen.path, '--extra-packages', libPackages.unique().join(':'), '-F', apk.path]
run(cmd)

def cfg = new File(target, 'generated-test-resources/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_merged_assets=$base/src/main/assets
android_custom_package=com.cyvolio.mediaplayer
"""
